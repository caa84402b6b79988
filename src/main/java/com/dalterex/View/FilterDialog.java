/*
 * Shows a filter dialog without a title, holding TV and radio switches, a category spinner and a
 * done button. Its views are looked up in onCreate, which runs when the dialog is first created or
 * shown. Until then every setter and getter would reach a null view, so they belong after show().
 * setGenres fills the spinner and the getters read the choices back. The two switch listeners turn
 * the other switch back on whenever one is switched off while the other is already off.
 */
package com.dalterex.View;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;

import com.dalterex.R;
import com.dalterex.b0.page.Category;
import com.dalterex.utils.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class FilterDialog extends Dialog {
    public Context context;
    /**
     * Refers to this same dialog; onCreate uses it to reach the window and cancelable setting.
     */
    private Dialog dialog;
    private SwitchCompat tvSwitch;
    private SwitchCompat radioSwitch;
    private AppCompatSpinner categorySpinner;
    private AppCompatButton doneButton;
    /**
     * Holds the last value given to setCancelable so onCreate can apply it again.
     */
    private boolean cancelable = true;

    public FilterDialog(Context context) {
        super(context);
        this.context = context;
        dialog = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_filter);
        tvSwitch = findViewById(R.id.showTv);
        radioSwitch = findViewById(R.id.showRadio);

        categorySpinner = findViewById(R.id.category);
        doneButton = findViewById(R.id.done);

        // Keep at least one of the two switches checked
        tvSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onTvSwitchChanged(buttonView, isChecked));
        radioSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onRadioSwitchChanged(buttonView, isChecked));

        // A transparent window background leaves only the layout's own drawing visible around the
        // content.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        dialog.setCancelable(cancelable);
        setOnDismissListener(dialog -> onDismiss(dialog));
    }

    private void onDismiss(DialogInterface dialog) {

    }


    /**
     * Example: with radio off, switching TV off re-checks radio. That fires onRadioSwitchChanged
     * with true, which does nothing, so the two listeners do not loop.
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

    /**
     * The cast relies on setGenres having installed a String adapter; with no adapter set,
     * getSelectedItem returns null.
     */
    public String getSelectedCategory(){

        return (String) this.categorySpinner.getSelectedItem();
    }

    public Boolean isRadioChecked(){
        return this.radioSwitch.isChecked();
    }

    public Boolean isTvChecked(){
        return this.tvSwitch.isChecked();
    }

    /**
     * Entries are the R.string.all text first, then "Parent - Child" strings. There is one for
     * each top-level category (parent id 0) paired with each category whose parent id equals that
     * category's id, in list order. Top-level categories without children add nothing. Example:
     * A(id 1, parent 0), B(id 2, parent 1), C(id 3, parent 0) give [all, "A - B"]. Names are
     * Persian when AppConfig.loEnabled is set, English otherwise.
     */
    public void setGenres(List<Category> items){
        List<String> genres = new ArrayList<>();
        genres.add(context.getResources().getString(R.string.all));
        for (int i=0; i<items.size(); i++){
            if(items.get(i).getParentId() == 0){
                // Scans the whole list for children of each top-level item, so the work grows with
                // the square of the list size.
                for (Category item : items){
                    if(item.getParentId() == items.get(i).getCategoryId()) {
                        if (AppConfig.loEnabled){
                            genres.add(items.get(i).getPersianName() + " - " + item.getPersianName());
                        } else {
                            genres.add(items.get(i).getEnglishName() + " - " + item.getEnglishName());
                        }

                    }
                }
            }
        }

        ArrayAdapter genreAdapter = new ArrayAdapter<>(context, R.layout.simple_spinner_item, genres);
        genreAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        this.categorySpinner.setAdapter(genreAdapter);
    }

    /**
     * A null listener, or a call before onCreate has found the button, is ignored without error.
     */
    public void setDoneListener(View.OnClickListener listener){
        if(listener != null && this.doneButton != null){
            this.doneButton.setOnClickListener(listener);
        }
    }

    /**
     * position is a spinner index, where 0 is "all". -1 leaves the selection as it is.
     */
    public void setSelectedCategory(int position){
        if(position != -1){
            this.categorySpinner.setSelection(position);
        }
    }

    public void setRadioChecked(Boolean checked){
        this.radioSwitch.setChecked(checked);
    }

    public void setTvChecked(Boolean checked){
        this.tvSwitch.setChecked(checked);
    }

    @Override
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        // Applying it to the dialog too means the value takes effect at once, not only at the next
        // onCreate.
        super.setCancelable(cancelable);
    }

    @Override
    public void show() {
        super.show();
    }
}
