package com.solsatra.android.GloftROLP.GLUtils;

import android.view.View;

// Raises a layer that was added to the game's layout above the layout's other children, so it is
// drawn over the game (PopUpsViewComponent presents its popup container with it).
public class TopLayer
{
    public static void Present(View layer)
    {
        layer.bringToFront();
    }
}
