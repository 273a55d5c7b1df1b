/*
 * Builds a themed dialog from the layout dialog_standard_layout. A caller sets text, buttons and a
 * key listener on Builder, then calls create(). create() inflates the layout, fills or hides each
 * section depending on which fields are non-null, and copies the cancel flag and key listener into
 * the dialog. The dialog reads those two fields later: onBackPressed checks backPressEnabled, and
 * onCreate attaches keyListener.
 */
package com.solsatra.android2d.demounlocker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsatra.android.GloftROLP.R;
import com.solsatra.android.GloftROLP.UtilsWrapper;

public class CustomAlertDialog extends Dialog {
	
    /**
     * Collects settings through chaining setters. Nothing touches views until create() runs, so
     * the order of setter calls does not matter.
     */
    public static class Builder {
    	private Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private View customView;
        private Integer iconResId;
        /*
         * DialogInterface.OnClickListener provides you the means of either
         * implementing the OnClick method within it (in case you are already
         * extending some other class), and there you put your logic in it when
         * you implement the OnClick method while declaring your listener for
         * taking action on such events
         */
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        /**
         * create() copies this into the dialog's backPressEnabled; true lets the back key close
         * the dialog.
         */
        private boolean cancelable = true;
        private DialogInterface.OnKeyListener keyListener = null;

        public CustomAlertDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The button click handlers below capture this same final dialog object, so listeners
            // receive this instance as their DialogInterface.
            final CustomAlertDialog dialog = new CustomAlertDialog(context, R.style.CustomAlertDialogTheme);

            View layout = inflater.inflate(R.layout.dialog_standard_layout, null);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // FLAG_FULLSCREEN is set on the dialog window so the status bar stays hidden while the
            // dialog shows.
            dialog.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            if (title != null) {
            	
            	// When the device language is Arabic, the title is right-aligned and given RTL
            	// text direction before its text is set.
            	if(UtilsWrapper.getDeviceLanguage().equals("ar")){
            		((TextView) layout.findViewById(R.id.txt_title)).setGravity(Gravity.RIGHT);
            		((TextView) layout.findViewById(R.id.txt_title)).setTextDirection(TextView.TEXT_DIRECTION_ANY_RTL);
            	}
            	
                ((TextView) layout.findViewById(R.id.txt_title)).setText(title);
            } else {
                layout.findViewById(R.id.view_title_container).setVisibility(
                        View.GONE);
            }

            // A set message is shown as two views, the plain text before the link and the link
            // itself. Each goes through Html.fromHtml with "\n" replaced by <br> so line breaks
            // survive, and only the link view gets LinkMovementMethod so its anchor can be tapped.
            if (message != null) {
            	// The message must contain "<a href=", otherwise indexOf returns -1 and substring
            	// throws. The link part also drops the message's last character: "Tap below.\n<a
            	// href='x'>here</a>." gives before = "Tap below.\n" and link = "<a
            	// href='x'>here</a>".
            	String textBeforeLink = message.substring(0, message.indexOf("<a href="));
            	String textLink = message.substring(message.indexOf("<a href="), message.length() -1);
            	
            	// When the device language is Arabic, both message parts are right-aligned and set
            	// to RTL, as the title is.
            	if(UtilsWrapper.getDeviceLanguage().equals("ar")){
            		
            		((TextView) layout.findViewById(R.id.text_before_link)).setGravity(Gravity.RIGHT);
            		((TextView) layout.findViewById(R.id.text_before_link)).setTextDirection(TextView.TEXT_DIRECTION_ANY_RTL);

                	((TextView) layout.findViewById(R.id.txt_link)).setGravity(Gravity.RIGHT);
                	((TextView) layout.findViewById(R.id.txt_link)).setTextDirection(TextView.TEXT_DIRECTION_ANY_RTL);
            	}

            	((TextView) layout.findViewById(R.id.text_before_link)).setText(Html.fromHtml(textBeforeLink.replace("\n", "<br>")));
            	((TextView) layout.findViewById(R.id.txt_link)).setText(Html.fromHtml(textLink.replace("\n", "<br>")));
            	
            	((TextView) layout.findViewById(R.id.txt_link)).setMovementMethod(LinkMovementMethod.getInstance());
            } else {
            	// With no message, both text views are hidden rather than left empty.
            	layout.findViewById(R.id.text_before_link).setVisibility(View.GONE);
            	layout.findViewById(R.id.txt_link).setVisibility(View.GONE);
            }

            if (positiveText != null) {
                ((Button) layout.findViewById(R.id.btn_dialog_positive))
                        .setText(positiveText);
                // A button that has text but no listener is still shown; this code attaches no
                // click handler to it. The handler only forwards to the listener with
                // BUTTON_POSITIVE and does not dismiss the dialog, so the listener must do that
                // itself.
                if (positiveListener != null) {
                    ((Button) layout.findViewById(R.id.btn_dialog_positive))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    positiveListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
                layout.findViewById(R.id.btn_dialog_positive).setVisibility(
                        View.VISIBLE);
            } else {
                layout.findViewById(R.id.btn_dialog_positive).setVisibility(
                        View.GONE);
            }

            if (negativeText != null) {
                ((Button) layout.findViewById(R.id.btn_dialog_negative))
                        .setText(negativeText);
                // Works the same way as the positive button, but forwards BUTTON_NEGATIVE.
                if (negativeListener != null) {
                    ((Button) layout.findViewById(R.id.btn_dialog_negative))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    negativeListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
                layout.findViewById(R.id.btn_dialog_negative).setVisibility(
                        View.VISIBLE);
            } else {
                layout.findViewById(R.id.btn_dialog_negative).setVisibility(
                        View.GONE);
            }

            // The icon view is shown and loaded only when an icon resource id is stored; otherwise
            // it is hidden so it takes no space.
            if (iconResId != null) {
                layout.findViewById(R.id.position_icon).setVisibility(
                        View.VISIBLE);
                ((ImageView) layout.findViewById(R.id.position_icon))
                        .setImageResource(iconResId);
            } else {
                layout.findViewById(R.id.position_icon).setVisibility(
                        View.GONE);
            }

            // When present, customView is appended to the custom_listView container.
            if (customView != null) {
                ((LinearLayout) layout.findViewById(R.id.custom_listView))
                        .addView(customView);
            }

            // With cancelable set to false, onBackPressed ignores the back key.
            dialog.backPressEnabled = this.cancelable;

            // The key listener is only stored here. onCreate applies it when the dialog is
            // created, which happens after create() returns.
            if (keyListener != null) {
                dialog.keyListener = this.keyListener;
            }

            dialog.setContentView(layout);
            return dialog;
        }

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
        
        /**
         * Stores the listener for create() to pass to the dialog; nothing is attached to a view at
         * this point.
         */
        public Builder setOnKeyListener2(DialogInterface.OnKeyListener _keyListener) {
        	this.keyListener = _keyListener;
            return this;
        }
        
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String positiveText,
                DialogInterface.OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeText,
                DialogInterface.OnClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }
    }

    public CustomAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * These defaults leave a dialog built without Builder closable by back and with no key
     * listener.
     */
    private boolean backPressEnabled = true;
    private DialogInterface.OnKeyListener keyListener = null;

    @Override
    public void onBackPressed() {
        if (backPressEnabled) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is applied after super.onCreate. A null value leaves the dialog's key
        // handling as it is.
        if (keyListener != null) {
            setOnKeyListener(keyListener);
        }
    }

}
