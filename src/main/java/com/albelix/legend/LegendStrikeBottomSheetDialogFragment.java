/*
 * Fills a bottom sheet from the strikes and timeZone fields, which the caller sets before the view
 * is created. onCreateView picks either the banned wording or the active-strikes wording for the
 * title and message. In both cases it then adds one row per active strike. Every date goes through
 * formatDate, which rewrites the server's timestamp as a day in timeZone.
 */
package com.albelix.legend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.albelix.legend.modal.LegendProfile;
import com.albelix.myfitapplib.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Explains the user's strikes: a ban with its dates, or the active strikes (date and reason) and
 * how many more lead to a ban. Dates are shown in the site's time zone.
 */
public class LegendStrikeBottomSheetDialogFragment extends BottomSheetDialogFragment {

    public LegendProfile.LegendStrikes strikes;
    public TimeZone timeZone = TimeZone.getDefault();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.legend_strike_bottom_sheet, container, false);
        TextView title = view.findViewById(R.id.strike_sheet_title);
        TextView message = view.findViewById(R.id.strike_sheet_message);
        LinearLayout list = view.findViewById(R.id.strike_list);
        // Without strikes, the sheet shows the inflated layout with no text set.
        if (strikes == null) {
            return view;
        }
        if (strikes.currentlyBanned) {
            title.setText(R.string.legend_strike_banned_title);
            message.setText(getString(R.string.legend_strike_banned_message, formatDate(strikes.banStartDateString), formatDate(strikes.banEndDateString)));
        } else {
            title.setText(getString(R.string.legend_strike_active_title, strikes.activeStrikesCount));
            message.setText(getString(R.string.legend_strike_left_message, strikes.strikesLeftToBan));
        }
        for (LegendProfile.LegendStrike strike : strikes.activeStrikes) {
            TextView row = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, list, false);
            // Each row is the strike's date, followed by " - " and the reason when there is one.
            row.setText(formatDate(strike.date) + (strike.reason != null ? " - " + strike.reason : ""));
            list.addView(row);
        }
        return view;
    }

    private String formatDate(String iso) {
        // A missing date becomes empty text, so a ban without dates still gets its message.
        if (iso == null) {
            return "";
        }
        try {
            SimpleDateFormat out = new SimpleDateFormat("d MMM yyyy", Locale.getDefault());
            out.setTimeZone(timeZone);
            // The instant is parsed from the offset written in the text. Only the output uses
            // timeZone, so the printed day is the day in that zone.
            return out.format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(iso));
        } catch (ParseException e) {
            // Text that does not match the pattern is shown as received instead of being dropped.
            return iso;
        }
    }
}
