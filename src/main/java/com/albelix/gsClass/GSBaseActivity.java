package com.albelix.gsClass;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.config.Config;
import com.albelix.gsClass.api.GSAddUserAccountApi;
import com.albelix.gsClass.api.GSBaseRequest;
import com.albelix.gsClass.api.GSCapabilitiesApi;
import com.albelix.gsClass.api.GSProfileApi;
import com.albelix.gsClass.modal.GSApiCapabilities;
import com.albelix.gsClass.modal.GSLinkedMember;
import com.albelix.gsClass.modal.GSScheduleItem;
import com.albelix.modal.AppUser;
import com.albelix.module.Module;
import com.albelix.utils.BaseActivity;
import com.albelix.utils.KinesisEventLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the GS screens: keeps the GS member's profile with the members
 * linked to them (for booking on their behalf) and builds the screens' event logs.
 */
public abstract class GSBaseActivity extends BaseActivity {
    /**
     * The members the user can book for: the user first, then the linked members. Empty when the
     * user has no linked members or may not book for others.
     */
    protected List<GSLinkedMember> linkedMembers = new ArrayList<>();
    /**
     * Set once a profile answer has been handled; the linked-member UI waits for it.
     */
    protected boolean profileAPIExecuted = false;
    private GSLinkedMember primaryMember;
    private ArrayList<GSLinkedMember> profileLinkedMembers = new ArrayList<>();

    protected String getGSProviderId() {
        Module module = getModule();
        return module != null ? module.getProviderIdAsString() : null;
    }

    /**
     * Loads the API's capabilities, then the profile of the member stored for the module's
     * provider. Without a stored member there is no profile and profileApiExecuted is not called.
     */
    public void fetchProfile() {
        GSCapabilitiesApi capabilitiesApi = new GSCapabilitiesApi(new BaseApiClient.Listener<GSApiCapabilities>() {
            @Override
            public void onSuccessResponse(BaseApiClient request, GSApiCapabilities data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fetchMemberProfile();
                    }
                });
            }

            @Override
            public void onErrorResponse(BaseApiClient request, MFResponseError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fetchMemberProfile();
                    }
                });
            }
        });
        capabilitiesApi.fire();
    }

    private void fetchMemberProfile() {
        String providerId = getGSProviderId();
        if (providerId == null || AppUser.getUserByProviderId(providerId) == null) {
            return;
        }
        GSProfileApi profileApi = new GSProfileApi(providerId, new BaseApiClient.Listener<GSProfileApi>() {
            @Override
            public void onSuccessResponse(BaseApiClient request, GSProfileApi data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        primaryMember = data.primaryMember;
                        profileLinkedMembers = data.linkedMembers;
                        linkedMembers = getLinkedMembers();
                        profileAPIExecuted = true;
                        profileApiExecuted();
                    }
                });
            }

            @Override
            public void onErrorResponse(BaseApiClient request, MFResponseError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        profileAPIExecuted = true;
                        profileApiExecuted();
                    }
                });
            }
        });
        profileApi.fire();
    }

    /**
     * Called on the UI thread when the profile request has finished, loaded or not.
     */
    protected void profileApiExecuted() {
    }

    /**
     * The user followed by their linked members, the same objects on every call so the active
     * choice stays; empty when there is no one else to book for.
     */
    public List<GSLinkedMember> getLinkedMembers() {
        ArrayList<GSLinkedMember> members = new ArrayList<>();
        if (primaryMember == null || !primaryMember.isCanBookForOthers() || profileLinkedMembers.isEmpty()) {
            return members;
        }
        members.add(primaryMember);
        members.addAll(profileLinkedMembers);
        return members;
    }

    public GSLinkedMember getActiveLinkedMember() {
        for (GSLinkedMember member : getLinkedMembers()) {
            if (member.isActive()) {
                return member;
            }
        }
        return null;
    }

    /**
     * Links the member stored for the module's provider to the app's user once; afterwards
     * Config.isGSSyncUserId() is true.
     */
    public void loginGs() {
        String providerId = getGSProviderId();
        final AppUser user = providerId != null ? AppUser.getUserByProviderId(providerId) : null;
        if (user == null) {
            return;
        }
        GSAddUserAccountApi api = new GSAddUserAccountApi(new BaseApiClient.Listener<Object>() {
            @Override
            public void onSuccessResponse(BaseApiClient request, Object data) {
                Config.getInstance().setGSSyncUserId(true);
            }

            @Override
            public void onErrorResponse(BaseApiClient request, MFResponseError error) {
            }
        });
        api.providerId = providerId;
        api.addParam("externalId", user.getMemberId());
        api.addParam("providerId", getModule().getIdentityProviderId());
        api.addParam("sourceType", getSourceInfo().getSourceType());
        api.addParam("username", user.getUserName());
        api.fire();
    }

    public KinesisEventLog getEventLoggerForRequest(GSBaseRequest request) {
        KinesisEventLog eventLogger = getEventLogger();
        eventLogger.addApiParam("url", request.getUrl());
        eventLogger.addApiParam("executionTime", request.getExecutionTime());
        return eventLogger;
    }

    public void addDetail(GSScheduleItem item, KinesisEventLog eventLogger) {
        eventLogger.addBodyParam("itemId", item.getId());
        eventLogger.addBodyParam("itemName", item.getTitle());
        eventLogger.addBodyParam("startTime", item.startTime);
    }
}
