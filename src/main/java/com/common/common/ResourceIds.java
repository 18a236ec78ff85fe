/*
 * Gathers the SDK's string, layout and view-id resources from the generated R class of
 * com.common.game into nested classes named like R's own, so code can write
 * ResourceIds.string.copy_fail and so on. Each field holds the same int as the R field of the same
 * name.
 */
package com.common.common;

import com.common.game.R;

/**
 * SDK 使用的资源 id
 */
public final class ResourceIds {
    public static final class string {
        public static final int copy_empty = R.string.copy_empty;
        public static final int copy_success = R.string.copy_success;
        public static final int copy_fail = R.string.copy_fail;
        public static final int no_app = R.string.no_app;
        public static final int exception_exist = R.string.exception_exist;
        public static final int no_share_img = R.string.no_share_img;
    }

    public static final class layout {
        public static final int com_exit_dialog = R.layout.com_exit_dialog;
    }

    public static final class id {
        public static final int com_exit_submityes_btn = R.id.com_exit_submityes_btn;
        public static final int com_exit_submitno_btn = R.id.com_exit_submitno_btn;
    }
}
