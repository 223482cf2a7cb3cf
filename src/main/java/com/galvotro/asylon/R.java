package com.galvotro.asylon;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int close=0x7f020000;
        public static final int facebook_icon=0x7f020001;
        public static final int icon=0x7f020002;
    }
    public static final class id {
        public static final int button_scan=0x7f070004;
        public static final int discoverable=0x7f070006;
        public static final int new_devices=0x7f070003;
        public static final int paired_devices=0x7f070001;
        public static final int scan=0x7f070005;
        public static final int title_new_devices=0x7f070002;
        public static final int title_paired_devices=0x7f070000;
    }
    public static final class layout {
        public static final int device_list=0x7f030000;
        public static final int device_name=0x7f030001;
    }
    public static final class menu {
        public static final int option_menu=0x7f060000;
    }
    public static final class raw {
        public static final int gestures=0x7f040000;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int char_ciel=0x7f050001;
        public static final int char_eos=0x7f050002;
        public static final int char_caca=0x7f050003;
        public static final int crystal_forest_1a=0x7f050004;
        public static final int crystal_forest_1b=0x7f050005;
        public static final int crystal_forest_1c=0x7f050006;
        public static final int crystal_forest_1d=0x7f050007;
        public static final int crystal_forest_1e=0x7f050008;
        public static final int crystal_forest_1f=0x7f050009;
        public static final int crystal_forest_2a=0x7f05000a;
        public static final int crystal_forest_2b=0x7f05000b;
        public static final int crystal_forest_2c=0x7f05000c;
        public static final int crystal_forest_2d=0x7f05000d;
        public static final int crystal_forest_2e=0x7f05000e;
        public static final int crystal_forest_2f=0x7f05000f;
        public static final int crystal_forest_3a=0x7f050010;
        public static final int crystal_forest_3b=0x7f050011;
        public static final int crystal_forest_3c=0x7f050012;
        public static final int crystal_forest_3d=0x7f050013;
        public static final int crystal_forest_3e=0x7f050014;
        public static final int crystal_forest_3f=0x7f050015;
        public static final int crystal_forest_3g=0x7f050016;
        public static final int crystal_forest_4a=0x7f050017;
        public static final int crystal_forest_4b=0x7f050018;
        public static final int crystal_forest_4c=0x7f050019;
        public static final int crystal_forest_4d=0x7f05001a;
        public static final int crystal_forest_end_1=0x7f05001b;
        public static final int crystal_forest_end_2=0x7f05001c;
        public static final int crystal_forest_end_3=0x7f05001d;
        public static final int crystal_forest_end_4=0x7f05001e;
        public static final int crystal_forest_end_5=0x7f05001f;
        public static final int crystal_forest_end_6=0x7f050020;
    }
}
