package com.quamedex.bases.upgrade.impl.universal;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {}

        public static int kprogresshud_default_color=0x7f050098;
    }

    public static final class dimen {
        private dimen() {}

        public static int u_h_10=0x7f0602bc;
        public static int u_h_15=0x7f0602bd;
        public static int u_h_25=0x7f0602be;
        public static int u_h_300=0x7f0602bf;
        public static int u_h_370=0x7f0602c0;
        public static int u_h_40=0x7f0602c1;
        public static int u_h_440=0x7f0602c2;
        public static int u_h_5=0x7f0602c3;
        public static int u_h_50=0x7f0602c4;
        public static int u_h_74=0x7f0602c5;
        public static int u_h_8=0x7f0602c6;
        public static int u_w_10=0x7f0602c7;
        public static int u_w_110=0x7f0602c8;
        public static int u_w_15=0x7f0602c9;
        public static int u_w_150=0x7f0602ca;
        public static int u_w_16=0x7f0602cb;
        public static int u_w_17=0x7f0602cc;
        public static int u_w_180=0x7f0602cd;
        public static int u_w_20=0x7f0602ce;
        public static int u_w_28=0x7f0602cf;
        public static int u_w_30=0x7f0602d0;
        public static int u_w_40=0x7f0602d1;
        public static int u_w_47=0x7f0602d2;
        public static int u_w_5=0x7f0602d3;
        public static int u_w_622=0x7f0602d4;
        public static int u_w_680=0x7f0602d5;
        public static int upgrade_layout_height=0x7f0602d6;
        public static int upgrade_layout_width=0x7f0602d7;
    }

    public static final class drawable {
        private drawable() {}

        public static int ic_close=0x7f0700a2;
        public static int upgrade_close_=0x7f070149;
        public static int upgrade_progress_spinner=0x7f07014a;
        public static int upgrade_progressbar_circle=0x7f07014b;
        public static int upgrade_progressbar_horizontal=0x7f07014c;
        public static int upgrade_progressbar_horizontal_blue=0x7f07014d;
        public static int upgrade_selector_tv_update=0x7f07014e;
        public static int upgrade_textview_update=0x7f07014f;
        public static int upgrade_textview_update_grey=0x7f070150;
        public static int upgrade_tips_bg=0x7f070151;
        public static int upgrade_view_shape=0x7f070152;
    }

    public static final class id {
        private id() {}

        public static int banner_view_image=0x7f090083;
        public static int button_update=0x7f090094;
        public static int fl_download=0x7f0900fe;
        public static int imageView_close=0x7f09011e;
        public static int imageView_close_image=0x7f09011f;
        public static int imageView_content=0x7f090120;
        public static int imageView_update_icon=0x7f090121;
        public static int imageView_update_icon_image=0x7f090122;
        public static int progress=0x7f0901e2;
        public static int progress_image=0x7f0901e5;
        public static int rl_image_desc=0x7f0901f9;
        public static int rl_text_desc=0x7f0901fa;
        public static int textView_content=0x7f09025c;
        public static int textView_download_image=0x7f09025d;
        public static int textView_title=0x7f09025e;
        public static int textView_title_image=0x7f09025f;
        public static int textView_update_hint=0x7f090260;
        public static int textView_update_image=0x7f090261;
        public static int textView_version=0x7f090262;
        public static int tv_download_percent=0x7f09029a;
        public static int tv_download_progress=0x7f09029b;
        public static int tv_downloaded=0x7f09029c;
        public static int tv_downloading=0x7f09029d;
    }

    public static final class layout {
        private layout() {}

        public static int upgrade_app_layout=0x7f0c0099;
        public static int upgrade_item_image=0x7f0c009a;
        public static int upgrade_loading=0x7f0c009b;
    }

    public static final class string {
        private string() {}

        public static int app_name=0x7f10006e;
        public static int upgrade_address_error=0x7f1000f1;
        public static int upgrade_check_fail_tips=0x7f1000f2;
        public static int upgrade_current_version=0x7f1000f3;
        public static int upgrade_download_failed=0x7f1000f4;
        public static int upgrade_download_progress=0x7f1000f5;
        public static int upgrade_downloading=0x7f1000f6;
        public static int upgrade_install_update_package_fail=0x7f1000f7;
        public static int upgrade_loading=0x7f1000f8;
        public static int upgrade_net_work_request_fail=0x7f1000f9;
        public static int upgrade_network_error=0x7f1000fa;
        public static int upgrade_network_error_check=0x7f1000fb;
        public static int upgrade_no_updates_required=0x7f1000fc;
        public static int upgrade_now=0x7f1000fd;
        public static int upgrade_redownload=0x7f1000fe;
        public static int upgrade_sd_error=0x7f1000ff;
        public static int upgrade_tv_download_percent=0x7f100100;
        public static int upgrade_tv_download_progress=0x7f100101;
        public static int upgrade_update=0x7f100102;
        public static int upgrade_update_desc=0x7f100103;
        public static int upgrade_version=0x7f100104;
    }

    public static final class style {
        private style() {}

        public static int UpgradeDialogStyle=0x7f11020b;
    }

    public static final class xml {
        private xml() {}

        public static int provider_paths=0x7f130000;
    }
}
