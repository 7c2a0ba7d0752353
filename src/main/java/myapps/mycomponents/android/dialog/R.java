package myapps.mycomponents.android.dialog;

public final class R
{
    public static final class drawable
    {
        public static final int database = 0x7f020072;
        public static final int error = 0x7f020077;
        public static final int exclamation = 0x7f020078;
        public static final int information = 0x7f020081;
        public static final int question = 0x7f020092;
    }

    public static final class string
    {
        public static final int text_dialog_cancel = 0x7f060058;
        public static final int text_dialog_no = 0x7f060059;
        public static final int text_dialog_ok = 0x7f06005a;
        public static final int text_dialog_wait = 0x7f06005b;
        public static final int text_dialog_yes = 0x7f06005c;
    }
}
