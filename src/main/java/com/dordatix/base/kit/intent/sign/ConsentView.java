/*
 * Row that shows one ConsentItem as a checkbox beside a text view, with data flowing both ways:
 * bind pushes the item's accepted flag and text into the widgets, and toggling the checkbox writes
 * the new state back into the bound item. Every constructor reaches the three-argument one, which
 * inflates the layout once.
 */
package com.dordatix.base.kit.intent.sign;

import res.IdRes;
import res.LayoutRes;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

class ConsentView extends LinearLayout {

    private ConsentItem consent;
    private CheckBox checkBox;
    private TextView textView;

    public ConsentView(Context context) {
        this(context, null);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(LayoutRes.view_consent, this);

        setOrientation(LinearLayout.HORIZONTAL);

        checkBox = findViewById(IdRes.consent_switch);
        textView = findViewById(IdRes.consent_text);
        // LinkMovementMethod makes links inside the consent text clickable.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                consent.setAccepted(isChecked);
            }
        });
    }

    public void setTextAppearance(int style) {
        textView.setTextAppearance(getContext(), style);
    }

    public void bind(ConsentItem consentItem) {
        // Assigned before setChecked because setChecked fires the change listener, which writes
        // into consent.
        consent = consentItem;

        checkBox.setChecked(consentItem.isAccepted());
        textView.setText(consentItem.getText());
    }

    public ConsentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConsentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
}
