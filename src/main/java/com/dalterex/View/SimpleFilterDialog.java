/*
 * Shows a dialog without a title, holding a TV switch, a radio switch and a done button, like
 * FilterDialog without the category spinner. Its views are found in onCreate, which runs when the
 * dialog is first created or shown. The setters and getters therefore belong after show(). The
 * switch listeners turn the other switch back on whenever one is switched off while the other is
 * already off.
 */
package com.dalterex.View;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;

import com.dalterex.R;

public class SimpleFilterDialog extends Dialog {
    /**
     * Refers to this same dialog; onCreate uses it for the window and cancelable setting.
     */
    private Dialog dialog;
    private SwitchCompat tvSwitch;
    private SwitchCompat radioSwitch;
    private AppCompatButton doneButton;
    private boolean cancelable = true;

    public SimpleFilterDialog(Context context) {
        super(context);
        dialog = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to precede setContentView, since Android refuses window feature requests after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_filter_simple);
        tvSwitch = findViewById(R.id.showTv);
        radioSwitch = findViewById(R.id.showRadio);
        doneButton = findViewById(R.id.done);

        // Keep at least one of the two switches checked
        tvSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onTvSwitchChanged(buttonView, isChecked));
        radioSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onRadioSwitchChanged(buttonView, isChecked));

        // A transparent window background leaves only the layout's own drawing visible.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        dialog.setCancelable(cancelable);
        setOnDismissListener(dialog -> onDismiss(dialog));
    }

    private void onDismiss(DialogInterface dialog) {
    }


    /**
     * Example: with radio off, switching TV off re-checks radio. The resulting
     * onRadioSwitchChanged call gets true and does nothing, so there is no loop.
     */
    private void onTvSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        if(!isChecked && !radioSwitch.isChecked()){
            radioSwitch.setChecked(true);
        }
    }

    private void onRadioSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        if(!isChecked && !tvSwitch.isChecked()){
            tvSwitch.setChecked(true);
        }
    }

    public Boolean isRadioChecked(){
        return this.radioSwitch.isChecked();
    }

    public Boolean isTvChecked(){
        return this.tvSwitch.isChecked();
    }

    public void setDoneListener(View.OnClickListener listener){
        // A null listener, or a call made before onCreate found the button, is ignored.
        if(listener != null && this.doneButton != null){
            this.doneButton.setOnClickListener(listener);
        }
    }

    /**
     * Unboxes the argument, so null throws NullPointerException. Passing false while TV is off
     * makes the listener switch TV back on.
     */
    public void setRadioChecked(Boolean checked){
        this.radioSwitch.setChecked(checked);
    }

    public void setTvChecked(Boolean checked){
        this.tvSwitch.setChecked(checked);
    }

    @Override
    public void setCancelable(boolean cancelable) {
        // Stored and passed on; onCreate passes the stored value to setCancelable again.
        this.cancelable = cancelable;
        super.setCancelable(cancelable);
    }

    @Override
    public void show() {
        super.show();
    }
}
