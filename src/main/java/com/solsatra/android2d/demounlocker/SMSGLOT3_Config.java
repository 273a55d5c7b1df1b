/*
 * Holds a static table that pairs screen or control ids with tracking screen ids. The array is
 * stored flat, so the entry at index 2k is a screen id and the entry at 2k+1 is its tracking id.
 * Some keys are R.id resource constants and others are plain numbers, and several keys share one
 * tracking id; for example R.id.button_info and 888888 both map to 200027.
 */
package com.solsatra.android2d.demounlocker;

public class SMSGLOT3_Config {
    // pairs of (screen id, tracking screen id)
    public static final int[] screenPairs =
            {
                    2131361892,
                    205774,

                    2131361864,
                    205777,

                    2131361869,
                    205776,

                    2131361887,
                    207846,

                    111111,
                    207845,

                    222222,
                    215124,

                    333333,
                    215125,

                    444444,
                    216526,

                    666666,
                    216525,

                    555555,
                    216528,

                    R.id.Sc_Operator_options,  //2131361902
                    209745,

                    777777,
                    279081,

                    999999,
                    339378,

                    R.id.dv_bt_buy_in_game, //2131361889
                    241225,

                    R.id.button_info, //2131361870
                    200027,

                    888888,
                    200027,

                    R.id.Sc_loading_country_txt_ARL,           //2131361883
                    209276,

                    R.id.btn_Info_Lucky, //2131361906
                    209745,

                    R.id.rl_lucky_number, //2131361905
                    209745,

                    R.id.gamsim_loading_country, //2131361898
                    205775,

                    R.id.btn_Buy_ARL, //2131361899
                    241225,

                    R.id.btn_Buy_freecharge, //2131361900
                    241225,

                    121212,
                    354382,

                    131313,
                    362543,


            };

    /**
     * These three arrays are null, so any code reading them must check for null before indexing.
     */
    public static final String[] unusedListB = null;
    public static final String[] unusedListC = null;
    public static final String[] unusedListD = null;


}
