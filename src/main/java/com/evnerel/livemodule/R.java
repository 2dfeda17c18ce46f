package com.evnerel.livemodule;

public final class R {

    public static final class drawable {

        public static final int filter_bailan=0x7f02000e;

        public static final int filter_biaozhun=0x7f02000f;

        public static final int filter_chaotuo=0x7f020010;

        public static final int filter_chunzhen=0x7f020011;

        public static final int filter_fennen=0x7f020012;

        public static final int filter_huaijiu=0x7f020013;

        public static final int filter_landiao=0x7f020014;

        public static final int filter_langman=0x7f020015;

        public static final int filter_qingliang=0x7f020016;

        public static final int filter_qingxin=0x7f020017;

        public static final int filter_rixi=0x7f020018;

        public static final int filter_weimei=0x7f020019;

        public static final int filter_white=0x7f02001a;

        public static final int filter_xiangfen=0x7f02001b;

        public static final int filter_yinghong=0x7f02001c;

        public static final int filter_yuanqi=0x7f02001d;

        public static final int filter_yunshang=0x7f02001e;
    }

    public static final class string{
        public static final int app_name = 0x7f060016;
    }
}
