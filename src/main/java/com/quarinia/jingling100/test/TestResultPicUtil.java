/*
 * Maps test result codes, passed as strings, to drawable resource ids for result images. Each
 * method is a stateless lookup. Codes parsed with Integer.valueOf or parseInt throw
 * NumberFormatException on non-numeric input. The equals-based lookups fall to a last image for
 * any unmatched string and throw on null. Most score lookups run in reverse, so code 1 picks the
 * _3 image and code 3 picks the _1 image.
 */
package com.quarinia.jingling100.test;

import com.quarinia.jingling100.R;

public class TestResultPicUtil {

    /**
     * Codes 1 to 3 select qz_g_1 to qz_g_3; any other integer, such as 0 or 5, gets qz_g_4.
     */
    public static int getgantong(String value) {
        int gt = Integer.valueOf(value);
        switch (gt) {
            case 1:
                return R.drawable.qz_g_1;
            case 2:
                return R.drawable.qz_g_2;
            case 3:
                return R.drawable.qz_g_3;

            default:
                return R.drawable.qz_g_4;
        }

    }

    /**
     * The gantong code picks the suffix _1 to _3 and the qz string picks the image family. A qz
     * matching none of the four strings runs on through the later cases to the default and returns
     * qz_g_0, as does any gantong outside 1 to 3.
     */
    public static int getqinzi(String qz, String gantong) {
        int gt = Integer.valueOf(gantong);
        switch (gt) {
            case 1:
                if (qz.equals("忽视型")) {
                    return R.drawable.qz1_1;
                } else if (qz.equals("溺爱型")) {
                    return R.drawable.qz2_1;
                } else if (qz.equals("权威型")) {
                    return R.drawable.qz3_1;
                } else if (qz.equals("专制型")) {
                    return R.drawable.qz1_1;
                }

            case 2:
                if (qz.equals("忽视型")) {
                    return R.drawable.qz1_2;
                } else if (qz.equals("溺爱型")) {
                    return R.drawable.qz2_2;
                } else if (qz.equals("权威型")) {
                    return R.drawable.qz3_2;
                } else if (qz.equals("专制型")) {
                    return R.drawable.qz1_2;
                }

            case 3:
                if (qz.equals("忽视型")) {
                    return R.drawable.qz1_3;
                } else if (qz.equals("溺爱型")) {
                    return R.drawable.qz2_3;
                } else if (qz.equals("权威型")) {
                    return R.drawable.qz3_3;
                } else if (qz.equals("专制型")) {
                    return R.drawable.qz1_3;
                }
            default:
                return R.drawable.qz_g_0;
        }
    }

    /**
     * Codes 1, 2 and 3 give jb_3_n, jb_2_n and jb_1_n; any other integer gives jb_4_n.
     */
    public static int getJiChu(String value) {
        switch (Integer.parseInt(value)) {
            case 1:
                return R.drawable.jb_3_n;
            case 2:
                return R.drawable.jb_2_n;
            case 3:
                return R.drawable.jb_1_n;
            default:
                return R.drawable.jb_4_n;
        }
    }

    /**
     * Same reversed mapping as getJiChu, but compared as strings: "1" gives gj_3_n and "3" gives
     * gj_1_n, while "01" falls to gj_4_n because nothing is parsed.
     */
    public static int getGuanJian(String value) {
        return value.equals("1") ? R.drawable.gj_3_n : value.equals("2") ? R.drawable.gj_2_n : value.equals("3") ? R.drawable.gj_1_n : R.drawable.gj_4_n;
    }

    public static int getZiLi(String value) {
        return value.equals("3") ? R.drawable.zl_1_n : value.equals("2") ? R.drawable.zl_2_n : value.equals("1") ? R.drawable.zl_3_n : R.drawable.zl_4_n;
    }

    public static int getPinGe(String value) {
        return value.equals("1") ? R.drawable.pg_3_n : value.equals("2") ? R.drawable.pg_2_n : value.equals("3") ? R.drawable.pg_1_n : R.drawable.pg_4_n;
    }

    public static int getSheJiao(String value) {
        return value.equals("1") ? R.drawable.sh_3_n : value.equals("2") ? R.drawable.sh_2_n : value.equals("3") ? R.drawable.sh_1_n : R.drawable.sh_4_n;
    }

    /**
     * The first two weather strings give n1_n and n2_n, the third gives n4_n and the fourth gives
     * n3_n; anything else yields n5_n.
     */
    public static int getQinXuPic(String weather) {
        return weather.equals("晴天") ? R.drawable.n1_n : weather.equals("阴天") ? R.drawable.n2_n : weather.equals("暴风雨") ? R.drawable.n4_n : weather.equals("雷阵雨") ? R.drawable.n3_n : R.drawable.n5_n;
    }
}
