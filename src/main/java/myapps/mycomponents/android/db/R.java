package myapps.mycomponents.android.db;

public final class R {
}
