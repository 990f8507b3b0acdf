/*
 * Bottom sheet that lists linked family members and lets the user start or cancel a family-access
 * QR scan. onCreateView inflates the layout, and onViewCreated wires the two buttons and fills the
 * list from the view model's filtered data. onCreateDialog forces the sheet fully open, and
 * onStart clears the container background and enlarges the sheet when there are more than three
 * members. Scanning asks the view model to pick the users and raises the shared scanning flag. It
 * then either opens the scanner screen or hands off to the scanner already hosting the sheet, logs
 * the click and dismisses.
 */
package com.albelix.gsClass.familyAccess;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.albelix.gsClass.familyAccess.vm.IFamilyAccessViewModel;
import com.albelix.home.MainActivity;
import com.albelix.myfitapplib.R;
import com.albelix.qrcodescanner.QRCodeScannActivity;
import com.albelix.utils.BaseActivity;
import com.albelix.utils.EventSourceType;
import com.albelix.utils.KinesisEventLog;
import com.albelix.views.DividerItemDecoration;

public class FamilyAccessBottomSheet extends BottomSheetDialogFragment {
   Button scanAllButton;
   Button cancel;
   RecyclerView recyclerView;
   BaseActivity activity;
   FamilyAccessLinkedMemberAdapter adapter;
   IFamilyAccessViewModel faViewModel;
   LinearLayout recLayout;
   FrameLayout roundView;
   /**
    * Static, so it is shared by every instance. This class only resets it to false, on cancel.
    */
   public static boolean isSheetVisible = false;

    /**
     * Used when the system recreates the sheet; the members come from the shared family-access
     * data and the activity from the new host.
     */
    public FamilyAccessBottomSheet(){
        this(null, new FamilyAccessViewModel(new FamilyAccessDataService()));
    }

    public FamilyAccessBottomSheet(BaseActivity activity,IFamilyAccessViewModel faViewModel){
        this.activity = activity;
        this.faViewModel = faViewModel;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.family_access_bottom_sheet,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host replaces any activity given to the constructor, so the instanceof checks and
        // casts below always test the current host.
        activity = (BaseActivity) getActivity();
        cancel = view.findViewById(R.id.cancel_action_button);
        scanAllButton = view.findViewById(R.id.main_action_button);

        scanAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                                    // Passes no specific member.
                                    didClickScanAllButton(v.getContext(),null);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel undoes the scan state before dismissing: it clears the view model data,
                // drops the scanning flag and lets a hosting scanner accept scans again.
                faViewModel.clearFamilyAccessData();
                FamilyAccessDataService.setScanning(false);
                isSheetVisible = false;
                if(activity instanceof QRCodeScannActivity){
                    ((QRCodeScannActivity)activity).ignoreScan = false;
                }
                    dismiss();
            }
        });
        recyclerView = view.findViewById(R.id.linkedMembersRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter = new FamilyAccessLinkedMemberAdapter(getContext(),this);
        adapter.setData(faViewModel.getFilteredData());
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.addItemDecoration(new DividerItemDecoration());
        recyclerView.setHasFixedSize(true);
        recLayout = view.findViewById(R.id.recyclerLayout);
        roundView = view.findViewById(R.id.view_container);
        // Outside touches and the back key cannot close the sheet, so the user leaves only through
        // the two buttons.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
    }

    /**
     * lmb is null when the "scan all" button is used. When the host is not MainActivity, it must
     * be a QRCodeScannActivity, because the else branch casts to it.
     */
    public void didClickScanAllButton(Context context, LinkedMemberBooking lmb) {
        faViewModel.updateUsersForScan(lmb);
        // The flag is set before the scanner starts or is notified, so the scanner already sees
        // scanning in progress.
        FamilyAccessDataService.setScanning(true);
        if(isFromMainActivity()){
            Intent intent = new Intent(context, QRCodeScannActivity.class);
            intent.putExtra("isFromDrawer",false);
            intent.putExtra("isFamilyAccess",true);
            startActivity(intent);
        }
        else{
            ((QRCodeScannActivity)activity).triggerFamilyAccessPersonForScanning();
        }
        // Runs after either branch and re-enables scanning in a hosting scanner.
        if(activity instanceof QRCodeScannActivity){
            ((QRCodeScannActivity)activity).ignoreScan = false;
        }
        // Records a natural-source "family access scan clicked" event; save comes before submit.
        KinesisEventLog log = new KinesisEventLog();
        log.addHeaderParam ("sourceTypeId", EventSourceType.NATURAL.getValue());
        log.addHeaderParam ("sourceId", null);
        log.addHeaderParam ("eventType", KinesisEventLog.ServerLogEventType.FAMILY_ACCESS_SCAN_CLICKED.getValue());
        log.save();
        log.submit();

        dismiss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Once shown, the sheet is forced to expanded so it never rests in its collapsed peek
        // height; design_bottom_sheet is the Material container holding the content.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                BottomSheetDialog d = (BottomSheetDialog) dialog;

                FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);


            }
        });

        return dialog;

    }

    @Override
    public void onStart() {
        super.onStart();
        // The content view's parent is the sheet container; setting it to colour 0 (transparent)
        // lets only the inflated layout's own background be drawn.
        View view = (View) getView().getParent();
        view.setBackgroundColor(0);
        arrangeViews();
    }
    void arrangeViews(){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // With more than three members, the outer container is fixed at 420dp and the list area at
        // 300dp, so the list scrolls inside. For example, four members at density 2.0 give 840px
        // and 600px. With three or fewer members, the layout's own sizes stay.
        if(faViewModel.getFilteredData().size() > 3){
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 420, getResources().getDisplayMetrics()));
            roundView.setLayoutParams(params);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics()));
            recLayout.setLayoutParams(params2);
        }
    }

    /**
     * True only when the current host is MainActivity; didClickScanAllButton uses this to choose
     * between launching the scanner and notifying it.
     */
    public boolean isFromMainActivity(){
        if(activity instanceof MainActivity){
            return true;
        }else
        return false;
    }
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

    }
}
