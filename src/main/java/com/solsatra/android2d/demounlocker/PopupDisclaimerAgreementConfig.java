package com.solsatra.android2d.demounlocker;

import com.solsatra.android.GloftROLP.R;

/**
 * Texts of the disclaimer popup shown before the start layout, one entry per language code of
 * LANGUAGES ("zt" is traditional Chinese); the first entry is the fallback.
 */
public class PopupDisclaimerAgreementConfig
{
    public static final String[] LANGUAGES = { "en", "fr", "de", "it", "es", "pt", "ar", "zh", "zt" };

    public static final int[] MAIN_CONTENT = { R.string.disclaimer_main_en, R.string.disclaimer_main_fr,
            R.string.disclaimer_main_de, R.string.disclaimer_main_it, R.string.disclaimer_main_es,
            R.string.disclaimer_main_pt, R.string.disclaimer_main_ar, R.string.disclaimer_main_zh,
            R.string.disclaimer_main_zt };

    public static final int[] AGREE = { R.string.disclaimer_agree_en, R.string.disclaimer_agree_fr,
            R.string.disclaimer_agree_de, R.string.disclaimer_agree_it, R.string.disclaimer_agree_es,
            R.string.disclaimer_agree_pt, R.string.disclaimer_agree_ar, R.string.disclaimer_agree_zh,
            R.string.disclaimer_agree_zt };

    public static final int[] DISAGREE = { R.string.disclaimer_disagree_en, R.string.disclaimer_disagree_fr,
            R.string.disclaimer_disagree_de, R.string.disclaimer_disagree_it, R.string.disclaimer_disagree_es,
            R.string.disclaimer_disagree_pt, R.string.disclaimer_disagree_ar, R.string.disclaimer_disagree_zh,
            R.string.disclaimer_disagree_zt };
}
