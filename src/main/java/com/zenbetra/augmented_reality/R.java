package com.zenbetra.augmented_reality;

public final class R {

	public static final class dimen {
		public static final int padding_large = 2131099658;
		public static final int padding_medium = 2131099657;
		public static final int padding_small = 2131099656;
	}

	public static final class drawable {
		public static final int ar_arrow = 2130837514;
		public static final int ar_arrow_focus = 2130837515;
		public static final int buzz = 2130837650;
		public static final int icon = 2130837771;
		public static final int ic_action_search = 2130837737;
		public static final int ic_launcher = 2130837738;
		public static final int twitter = 2130838410;
	}

	public static final class id {
		public static final int exit = 2131035024;
		public static final int showRadar = 2131035022;
		public static final int showZoomBar = 2131035023;
	}

	public static final class layout {
		public static final int activity_main = 2130903048;
	}

	public static final class menu {
		public static final int menu = 2131361793;
	}

	public static final class string {
		public static final int app_name = 2131165190;
		public static final int google_places_api_key = 2131165201;
		public static final int hello_world = 2131165198;
		public static final int menu_settings = 2131165199;
		public static final int title_activity_main = 2131165200;
	}

	public static final class style {
		public static final int AppTheme = 2131296257;
	}
}
