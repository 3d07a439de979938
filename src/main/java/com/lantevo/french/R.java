package com.lantevo.french;

public final class R {
    public static final class anim {
        public static final int push_left_in=0x7f040000;
        public static final int push_left_out=0x7f040001;
        public static final int push_right_in=0x7f040002;
        public static final int push_right_out=0x7f040003;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class id {
        public static final int colorPicker1=0x7f080002;
        public static final int linearLayout1=0x7f080003;
        public static final int listView1=0x7f080004;
        public static final int radio0=0x7f080008;
        public static final int radio1=0x7f080009;
        public static final int radio2=0x7f08000a;
        public static final int radio3=0x7f08000b;
        public static final int radioGroup1=0x7f080007;
        public static final int seekBar1=0x7f080006;
        public static final int textView1=0x7f080000;
        public static final int textView2=0x7f080001;
        public static final int viewFlipper1=0x7f080005;
    }
    public static final class layout {
        public static final int adapter_item=0x7f030000;
        public static final int click_menu_item=0x7f030001;
        public static final int colorpicker_preference=0x7f030002;
        public static final int focus=0x7f030003;
        public static final int main=0x7f030004;
        public static final int seekbar_preference=0x7f030005;
        public static final int singlechoice_preference=0x7f030006;
    }
    public static final class raw {
        public static final int book=0x7f060000;
        public static final int readme=0x7f060001;
        public static final int show_once=0x7f060002;
    }
    public static final class string {
        public static final int app_name=0x7f070001;
        public static final int hello=0x7f070000;
    }
    public static final class xml {
        public static final int option=0x7f050000;
    }
}
