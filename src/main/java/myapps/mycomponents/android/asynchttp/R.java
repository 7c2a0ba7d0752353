package myapps.mycomponents.android.asynchttp;

public final class R {

}
