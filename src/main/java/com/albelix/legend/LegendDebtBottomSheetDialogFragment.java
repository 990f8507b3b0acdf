/*
 * Builds a bottom sheet from values the caller puts in the public fields before the sheet is
 * shown. onCreateView reads module, debts and timeZone once. It sets the title, using the module's
 * name when there is one, then inflates one plain text row per debt into the sheet's list.
 */
package com.albelix.legend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.albelix.legend.modal.LegendDebt;
import com.albelix.module.LegendModule;
import com.albelix.myfitapplib.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Lists the user's unpaid debts (description, amount and due date in the site's time zone) and
 * asks them to settle them with the club.
 */
public class LegendDebtBottomSheetDialogFragment extends BottomSheetDialogFragment {

    public ArrayList<LegendDebt> debts = new ArrayList<>();
    public LegendModule module;
    public TimeZone timeZone = TimeZone.getDefault();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.legend_debt_bottom_sheet, container, false);
        TextView title = view.findViewById(R.id.debt_sheet_title);
        LinearLayout list = view.findViewById(R.id.debt_list);
        title.setText(module != null && module.getName() != null
                ? getString(R.string.legend_debt_sheet_title_for, module.getName()) : getString(R.string.legend_debt_sheet_title));
        // The formatter uses timeZone, so a due date shows the day it falls on in that zone. The
        // field starts as the device's zone unless the caller replaces it.
        SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM yyyy", Locale.getDefault());
        dateFormat.setTimeZone(timeZone);
        for (LegendDebt debt : debts) {
            TextView row = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, list, false);
            // A debt with no description still gets a row, which then starts with the two spaces
            // and the amount.
            String text = (debt.description != null ? debt.description : "") + "  " + debt.getAmountToDisplay();
            if (debt.dueDate != null) {
                text += "\n" + getString(R.string.legend_debt_due_date, dateFormat.format(debt.dueDate));
            }
            row.setText(text);
            list.addView(row);
        }
        return view;
    }
}
