/*
 * Shows a report form inflated from dialog_report: five reason radio buttons, a free-text
 * description and a done button. Every view is looked up in onCreate, which runs on the first
 * show(). Callers must therefore show the dialog before reading the reason or description, hiding
 * options or attaching the done listener. A setCancelable call made before that is stored and
 * reapplied in onCreate.
 */
package com.dalterex.View;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import com.dalterex.R;

public class ReportDialog extends Dialog {

    public Context context;
    private RadioGroup radioGroup;
    private RadioButton subtitleButton, filesButton, qualityButton, playButton, otherButton;
    private AppCompatButton doneButton;
    /**
     * Holds the last setCancelable value, true by default, so onCreate can apply it once the
     * window exists.
     */
    private boolean cancelable = true;
    private final Dialog dialog;
    AppCompatEditText descriptionEdit;

    public ReportDialog(Context context) {
        super(context);

        this.context = context;
        this.dialog = this;

    }

    public String getDescription() {
        return this.descriptionEdit.getText().toString();
    }

    /**
     * Maps the checked button to a code: subtitle 1, files 2, quality 3, play 4, other 5. With
     * nothing checked the group reports -1, which matches no button id, so the result is 0.
     */
    public int getSelectedReason() {

        if (radioGroup.getCheckedRadioButtonId() == subtitleButton.getId()) {
            return 1;
        } else if (radioGroup.getCheckedRadioButtonId() == filesButton.getId()) {
            return 2;
        } else if (radioGroup.getCheckedRadioButtonId() == qualityButton.getId()) {
            return 3;
        } else if (radioGroup.getCheckedRadioButtonId() == playButton.getId()) {
            return 4;
        } else if (radioGroup.getCheckedRadioButtonId() == otherButton.getId()) {
            return 5;
        }

        return 0;
    }

    public void setDoneListener(View.OnClickListener onClickListener) {
        // Does nothing when passed null or when called before onCreate, while doneButton is still
        // null; the listener is dropped, not queued.
        if (onClickListener != null && this.doneButton != null) this.doneButton.setOnClickListener(onClickListener);
    }

    /**
     * Hides the files reason, so getSelectedReason can no longer return 2, and swaps the
     * description hint.
     */
    public void configureProblemOptions() {
        this.filesButton.setVisibility(View.GONE);
        this.descriptionEdit.setHint(this.context.getResources().getString(R.string.tell_us_more));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_report);

        this.radioGroup = findViewById(R.id.radio_group);
        this.subtitleButton = findViewById(R.id.subtitleProblem);
        this.filesButton = findViewById(R.id.filesProblem);
        this.qualityButton = findViewById(R.id.qualityProblem);
        this.playButton = findViewById(R.id.playProblem);
        this.otherButton = findViewById(R.id.otherProblem);
        this.descriptionEdit = findViewById(R.id.description);
        this.doneButton = findViewById(R.id.done);

        // A transparent window background means only the layout's own background shows, without
        // the default dialog frame.
        if (this.dialog.getWindow() != null)
            this.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        this.dialog.setCancelable(this.cancelable);

        // This replaces any dismiss listener a caller set before the first show().
        setOnDismissListener(dialogInterface ->
                this.onDismissed(dialogInterface));


    }

    @Override
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        super.setCancelable(cancelable);
    }

    @Override
    public void show() {
        super.show();
    }

    private void onDismissed(DialogInterface dialogInterface) {
    }

}
