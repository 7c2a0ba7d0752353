package myapps.mycomponents.android.download;

public final class R {
	public static final class dimen {
		public static final int activity_horizontal_margin=0x7f070015;
		public static final int activity_vertical_margin=0x7f07004f;
	}
	public static final class layout {
		public static final int activity_download=0x7f040024;
		public static final int adapter_progress=0x7f04002e;
	}
	public static final class menu {
		public static final int download=0x7f0e0001;
		public static final int master=0x7f0e0002;
	}
	public static final class string {
		public static final int app_name=0x7f060035;
		public static final int text_slash=0x7f060089;
		public static final int text_count=0x7f060055;
		public static final int text_finished=0x7f060062;
		public static final int text_in_curse=0x7f060064;
		public static final int text_empty=0x7f060061;
		public static final int text_percentage=0x7f06007b;
		public static final int text_downloaded=0x7f06005e;
		public static final int text_cancel=0x7f06004a;
		public static final int text_download=0x7f06005d;
		public static final int text_downloading=0x7f06005f;
		public static final int title_activity_master=0x7f06009c;
		public static final int validation_masters=0x7f0600a7;
		public static final int title_activity_download=0x7f06009a;
	}
	public static final class id {
		public static final int lblName=0x7f0c0064;
		public static final int action_download=0x7f0c00c7;
		public static final int imgIcon=0x7f0c009f;
		public static final int pgMaster=0x7f0c00a3;
		public static final int llFinished=0x7f0c007f;
		public static final int lblPercentage=0x7f0c00a0;
		public static final int lblCount=0x7f0c00a2;
		public static final int lblDescription=0x7f0c00a1;
		public static final int llDownloading=0x7f0c007e;
		public static final int action_cancel=0x7f0c00c6;
	}
}
