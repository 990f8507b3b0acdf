/*
 * Shows a bottom sheet that records attendance for one event and then reports the result. onCreate
 * sends the attendance request for eventId at once, so module, eventId and setCallback must be set
 * before the fragment is created. On success, the returned schedule item is added to listItems and
 * shown in the list with an animated check. On either outcome the handlers build a log entry with
 * getEventLogger, fill it, save and submit it, then pass true or false to the callback. The one
 * exception is an error whose request has a grant action, which goes to handleForceLogout instead.
 * The views used by the handlers are bound in onViewCreated, and the progress wheel is created
 * lazily and shared through getProgress.
 */
package com.albelix.mfClass;

import android.app.AlertDialog;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.albelix.api.MFResponseError;
import com.albelix.aws.SLApiClient;
import com.albelix.gsActivity.views.MFProgressWheel;
import com.albelix.legend.MyBookingsListViewActivity;
import com.albelix.mfClass.adapter.MFBottomSheetListAdapter;
import com.albelix.mfClass.api.MFBookingRequest;
import com.albelix.mfClass.api.MFScheduleRecordAttendanceRequest;
import com.albelix.mfClass.model.MFBookingAvailability;
import com.albelix.mfClass.model.MFBookingSection;
import com.albelix.mfClass.model.MFReservation;
import com.albelix.mfClass.model.MFScheduleItem;
import com.albelix.modal.ApiUser;
import com.albelix.module.MFBookingModule;
import com.albelix.module.Module;
import com.albelix.myfitapplib.R;
import com.albelix.utils.KinesisEventLog;
import com.albelix.utils.MFBookingHandleForceLogout;
import com.microsoft.appcenter.utils.HandlerUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MFBottomSheetFragment extends BottomSheetDialogFragment {

    Button id_done_button;
    ImageView mImageCheck;
    TextView popUpTitle;
    RecyclerView recyclerView;
    MFBottomSheetListAdapter scheduleListAdapter;
    /**
     * Receives true after a logged success and false after a logged failure. It is called with no
     * null check, so setCallback must run before the request completes.
     */
    private CustomInterface callback ;
    protected  String sourceId;
    private MFProgressWheel progress;
    /**
     * Passed to the list adapter and read by getEventLogger for the identity provider and the
     * filter body. A null module only drops those log fields.
     */
    public MFBookingModule module;
    MFBookingSection mfBookingSection;
    /**
     * Sent as the eventId body parameter of the attendance request fired from onCreate.
     */
    public String eventId;
    /**
     * getEventLogger unboxes this with new Integer(sourceType), so it must be set through
     * setCallback before either result handler runs.
     */
    public Integer sourceType;
    /**
     * Each successful response with an item appends to this list, and the adapter is rebuilt over
     * the whole list, so the items of earlier responses stay shown.
     */
    ArrayList<MFScheduleItem> listItems = new ArrayList<>();
    /**
     * Shared by addBookingInfo and addDetail, which both put keys into this one map. addDetail
     * then attaches the map to the success log as the itemDetail body parameter.
     */
    Map<String, Object> itemDetail = new HashMap<>();



    public MFBottomSheetFragment() {
        // Required empty public constructor
    }
    /**
     * Stores both the result listener and the source type used as the sourceTypeId header of every
     * log entry.
     */
    public void setCallback(CustomInterface callback, Integer sourceTypeId) {
        this.callback = callback;
        this.sourceType=sourceTypeId;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request fires from onCreate, before any view exists, so eventId and module must
        // already be set. The result handlers skip the info message when getView() is null at the
        // time they run.
        RecordAttendance();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public Module getModule(){
        return this.module;
    }
    /**
     * Relies on recyclerView, mImageCheck, popUpTitle and id_done_button having been bound in
     * onViewCreated, and on scheduleListAdapter having just been created by the success handler.
     */
    private void setupRecycleView(){
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(scheduleListAdapter);
        scheduleListAdapter.notifyDataSetChanged();
        // The drawable set here must be an Animatable, because the next step casts it to one to
        // start the check animation.
        mImageCheck.setImageResource(R.drawable.animated_check);
        mImageCheck.setVisibility(View.VISIBLE);
        popUpTitle.setText(R.string.mf_schedule_record_attendance_title_after_success);
        ((Animatable) mImageCheck.getDrawable()).start();
        id_done_button.setVisibility(View.VISIBLE);


        Handler handler =  new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {

            }
        }, 1000);
        Integer scheduleLength = listItems.size();
    }
    /**
     * A view can have only one parent in Android, so the shared wheel is removed from its current
     * parent before it is added to the given container.
     */
    protected void showProgressWheel(ViewGroup container) {
        ViewGroup prnt = (ViewGroup) getProgress().getParent();
        if (prnt != null) prnt.removeView(getProgress());
        FrameLayout frame =   getActivity().findViewById(android.R.id.content);
        container.addView(getProgress());
    }
    /**
     * Clears the cached wheel only when it was attached, so the next getProgress call builds a
     * fresh one. A wheel that was never attached is kept for reuse.
     */
    protected void hideProgressWheel(boolean animate) {
        ViewGroup prnt = (ViewGroup) getProgress().getParent();
        if (prnt != null){
            prnt.removeView(this.getProgress());
            progress=null;
        }
    }

    /**
     * Lazily creates the wheel from the current activity and returns the same instance until
     * hideProgressWheel clears it.
     */
    public MFProgressWheel getProgress() {
        if (this.progress == null) {
            this.progress = new MFProgressWheel(getActivity());
        }
        return this.progress;
    }
    /**
     * Builds the attendance request with a listener and fires it. Both callbacks move their work
     * to the UI thread through HandlerUtils.runOnUiThread, because they update views and the
     * dialog.
     */
    private void RecordAttendance() {
        MFScheduleRecordAttendanceRequest req = new MFScheduleRecordAttendanceRequest(new SLApiClient.ResultListener<MFScheduleRecordAttendanceRequest>() {
            @Override
            public void onSuccessResponse(SLApiClient request, final MFScheduleRecordAttendanceRequest response) {
                HandlerUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A success without an item leaves the list untouched. It is still logged
                        // as a success and still reports true to the callback.
                        if(response.item!= null){
                            listItems.add(response.item);
                            scheduleListAdapter =  new MFBottomSheetListAdapter(getContext(),module);
                            scheduleListAdapter.setData(listItems);
                            setupRecycleView();

                        }
                        KinesisEventLog eventLog = getEventLogger();
                        eventLog.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.MF_SCHEDULE_RECORD_ATTENDANCE_SUCCESS.getValue());
                        eventLog.addHeaderParam("sourceId",null);
                        eventLog.addApiParam("duration", request.getExecutionTime());
                        eventLog.addApiParam("success", true);
                        eventLog.addApiParam("httpStatus", 200);
                        // addBookingInfo dereferences item with no null check, so it is called
                        // only when item is present. addDetail is the only one of the two that
                        // tolerates null.
                        if(response.item!=null){
                            addBookingInfo(response.item);
                        }
                        addDetail(response.item,eventLog);
                        eventLog.save();
                        eventLog.submit();
                        // The callback is told about the success before the wheel is hidden and
                        // before the info message is cleared.
                        callback.callbackMethod(true);
                        hideProgressWheel(false);
                        View view = getView();
                        if(view!=null){
                            TextView info_message = view.findViewById(R.id.info_message);
                            info_message.setVisibility(View.GONE);
                        }

                    }


                });
            }

            @Override
            public void onErrorResponse(SLApiClient request, final MFResponseError error) {
                HandlerUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When the request carries a grant action, the error goes only to
                        // handleForceLogout. No message, log or callback is produced on this path.
                        MFBookingRequest req=(MFBookingRequest)request;
                        if(req.grantAction!=null){
                            handleForceLogout(req,  error);
                        }else{
                            hideProgressWheel(false);
                            View view = getView();
                            if(view!=null){
                                TextView info_message = view.findViewById(R.id.info_message);
                                info_message.setVisibility(View.VISIBLE);
                                info_message.setText(error.getDescription());
                            }
                            KinesisEventLog eventLog= getEventLogger();
                            eventLog.setApiError(error);
                            eventLog.addHeaderParam("eventType",KinesisEventLog.ServerLogEventType.MF_SCHEDULE_RECORD_ATTENDANCE_FAILURE.getValue());
                            eventLog.addHeaderParam("sourceId",null);
                            eventLog.addApiParam("duration", request.getExecutionTime());
                            eventLog.save();
                            eventLog.submit();
                            callback.callbackMethod(false);
                        }
                    }


                });
            }
        });

        req.addBodyParam("eventId",eventId) ;
        // Tags the request with the upcoming grouping of the bookings list.
        req.setTag(MyBookingsListViewActivity.BookingListGrouping.UPCOMING);
        req.fire();

    }
    /**
     * Starts a forced logout only for error code 1013 when the grant action has no URL. For
     * example, code 1013 with a non-null grantActionUrl does nothing here.
     */
    public void handleForceLogout(MFBookingRequest req,MFResponseError error){
        if(req.grantAction.grantActionUrl==null&&error.getCode()==1013){
            MFBookingHandleForceLogout.handleForceLogout(getActivity(),req,error);
        }
    }
    /**
     * Adds reservation, attended and userStatus to itemDetail only when the item has both a
     * reservation and an availability; otherwise the map is left unchanged. The reservation is
     * nested as JSON, with availability as a sub-object holding capacity, attendees, available and
     * waitingList.
     */
    public void addBookingInfo(MFScheduleItem item){
        Boolean bookStatus=false;
        if(item.reservation!=null&&item.reservation.availability!=null){
            MFReservation reservation = item.reservation;
            MFBookingAvailability availability=item.reservation.availability;
            Boolean attended=item.reservation.attended;
            JSONObject availabilityJO = new JSONObject();
            try {
                availabilityJO.put("capacity", availability.getCapacity());
                availabilityJO.put("attendees", availability.getAttendees());
                availabilityJO.put("available", availability.getAvailable());
                availabilityJO.put("waitingList", availability.getWaitlist());
            } catch (Exception e) {
                e.printStackTrace();
            }

            JSONObject reserJO = new JSONObject();
            try {
                reserJO.put("enabled", reservation.getEnabled());
                reserJO.put("availability", availabilityJO);
                reserJO.put("bookFrom", reservation.bookFrom);
                reserJO.put("bookUntil", reservation.bookUntil);
                reserJO.put("cancelFrom", reservation.cancelFrom);
                reserJO.put("cancelUntil", reservation.cancelUntil);
            } catch (Exception e) {
                e.printStackTrace();
            }
            itemDetail.put("reservation",reserJO);
            itemDetail.put("attended",attended);
            // The catch here is for Exception, so a null bookingStatus is caught and printed, and
            // userStatus is simply left out of the map.
            try {
                itemDetail.put("userStatus",item.bookingStatus.getToString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Does nothing for a null item, so the success log then carries no itemDetail body. Otherwise
     * it adds the identifiers, title, provider, location and type, and attaches the shared map to
     * the log.
     */
    public void addDetail(MFScheduleItem item , KinesisEventLog eventLog){
        if(item!=null){


            if(item.eventId!=null){
                itemDetail.put("eventId",item.eventId);
            }
            itemDetail.put("id",item.getId());
            itemDetail.put("itemName",item.getTitle());
            JSONObject jo = new JSONObject();
            if(item.providerId!=null)
                try {
                    jo.put("providerId",item.providerId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            if(item.providerType!=null)
                try {
                    jo.put("providerType",item.providerType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            // provider is always put, even as an empty object when both providerId and
            // providerType are null. location and type, by contrast, appear only when their source
            // is non-null.
            itemDetail.put("provider",jo);

            if(item.getSite()!=null){
                JSONObject loc = new JSONObject();
                try {
                    loc.put("id", item.getSite().getLocId());
                    loc.put("name", item.getSite().getName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                itemDetail.put("location", loc);
            }



            if(item.getType()!=null){
                JSONObject type = new JSONObject();
                try {
                    type.put("id", item.getType().getId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                itemDetail.put("type", type);
            }

            eventLog.addBodyParam("itemDetail",itemDetail);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        return inflater.inflate(R.layout.mf_schedule_record_attendance_popup, container, false);
    }
    /**
     * A BadTokenException is thrown when the dialog's window token is no longer valid, such as
     * after the activity has gone. It is caught so that the show fails quietly.
     */
    public void showDialog(String title, String message) {
        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
            dialog.setMessage(message)
                    .setTitle(title);

            dialog.setPositiveButton(R.string.ok, null);

            AlertDialog alertDialog = dialog.create();

            alertDialog.show();
        } catch (WindowManager.BadTokenException ex) {

        }
    }
    /**
     * Builds a new log entry on each call. The header carries the module's identity provider when
     * a module exists, the sourceTypeId, and the BL user's member id when that user exists.
     */
    public KinesisEventLog getEventLogger(){
        KinesisEventLog log= new KinesisEventLog();
        if(module!=null){
            log.setModule(module);
            log.addHeaderParam("externalIdentityProvider",module.getIdentityProviderId());
        }

        log.addHeaderParam("sourceTypeId",new Integer(sourceType));
        ApiUser u= ApiUser.getUserByProvider(ApiUser.ApiUserProvider.BL);
        if(u!=null){
            log.addHeaderParam("externalIdentityId",u.getMemberId());
        }

        // Starts from an empty filter object. It is replaced by the module's filters when they
        // parse as a JSONObject; a JSONException keeps the empty one.
        log.addBodyParam("filter", new JSONObject());
        if(this.module!=null){
            try{
                JSONObject filterparam= new JSONObject(this.module.getFilters());
                log.addBodyParam("filter", filterparam);
            }catch (JSONException e){

            }
        }
        return log;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the views used by setupRecycleView. Both the close icon and the done button simply
        // dismiss the sheet.
        recyclerView = view.findViewById(R.id.recycle_view_events);
        ImageView mClose = view.findViewById(R.id.close_button);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mImageCheck = view.findViewById(R.id.imageView);
        popUpTitle = view.findViewById(R.id.popup_title);
        id_done_button = view.findViewById(R.id.id_done_button);
        id_done_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
