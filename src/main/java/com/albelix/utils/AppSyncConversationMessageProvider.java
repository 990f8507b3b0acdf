package com.albelix.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.amplify.generated.graphql.GetUserConversationsQuery;
import com.amazonaws.amplify.generated.graphql.ListNewMessagesByTimeQuery;
import com.amazonaws.amplify.generated.graphql.OnCreateInappMessageForUserSubscription;
import com.amazonaws.amplify.generated.graphql.OnCreateMessageForUserSubscription;
import com.amazonaws.amplify.generated.graphql.OnUpdateLastMessageInUserConversationSubscription;
import com.amazonaws.amplify.generated.graphql.UpdateReceivedAndReadTimeInMessageMutation;
import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient;
import com.amazonaws.mobileconnectors.appsync.AppSyncSubscriptionCall;
import com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers;
import com.apollographql.apollo.GraphQLCall;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;
import com.apollographql.apollo.fetcher.ResponseFetcher;
import com.albelix.config.Config;
import com.albelix.inappMessage.InAppMessageActivity;
import com.albelix.modal.AppUser;
import com.albelix.myfitapplib.App;
import com.albelix.personalComm.PCMessage;
import com.albelix.personalComm.PCMessageSyncHistory;

import io.reactivex.subjects.PublishSubject;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;

import javax.annotation.Nonnull;

import org.parceler.Parcels;

public class AppSyncConversationMessageProvider {

    // [START declare_subscriptionCall_Watcher]
    private AppSyncSubscriptionCall<OnUpdateLastMessageInUserConversationSubscription.Data> userConversationSubscriptionWatcher;
    private AppSyncSubscriptionCall<OnCreateMessageForUserSubscription.Data> userPrivateMessagesWatcher;
    private AppSyncSubscriptionCall<OnCreateInappMessageForUserSubscription.Data> userInAppMessagesWatcher;
    public PublishSubject<Integer> totalUnreadCount = PublishSubject.create();
    public Integer lastUpdatedTotalUnreadCount = 0;
    public PublishSubject<PCUserConversation> userConversation = PublishSubject.create();
    public PublishSubject<PCMessage> userMessage = PublishSubject.create();

    public static AppSyncConversationMessageProvider sharedInstance;
    public static AppSyncConversationMessageProvider getInstance() {
        if (null == sharedInstance) {
            sharedInstance = new AppSyncConversationMessageProvider();
        }
        return sharedInstance;
    }

    public static AWSAppSyncClient getAppSyncClient() {return AppSyncDataProvider.getInstance().getAWSAppSyncClient();}

    public void startSubscription() {
        Log.d("scribeUserMessage", "scribeUserMessage 10");

        if(Config.getInstance().isEnabledPersonalComm()) {
            Log.d("scribeUserMessage", "scribeUserMessage 11");
            lastUpdatedTotalUnreadCount = 0;
            totalUnreadCount.onNext(0);
            try {

                fetchConversations();
                subscribeUserConversation();
                subscribeUserMessage();
                updateUnreadCount();
                subscribeOnCreateInAppMessageForUser();
            } catch (AmazonClientException e) {
                // do nothing
            }
        }
    }

    public void clearAllSubscriptions() {

    }

    /**
     * Runs startSubscription on a new thread; the watcher guards stop existing subscriptions from
     * being duplicated.
     */
    public void restartSubscription() {
        clearAllSubscriptions();
        Thread thread = new Thread(new Runnable(){
            @Override
            public void run() {

                startSubscription();

            }
        });
        thread.start();
    }

    /**
     * Pulls only the messages newer than the stored sync time for one conversation; nothing is
     * fetched when no sync time has been recorded yet; fetchConversations gives a conversation its
     * first time.
     */
    public void fetchMessages(String conversationId) {
        AppUser user = Config.getInstance().getCurrentUser();

        if (user == null) {
            return;
        }
        if (conversationId == null) {
            return;
        }


        String userId = user.getMemberId();
        AppSyncConversationMessageProvider appSyncConversationMessageProvider = AppSyncConversationMessageProvider.getInstance();
        AWSAppSyncClient awsAppSyncClient = AppSyncConversationMessageProvider.getAppSyncClient();
        if (awsAppSyncClient == null) { return; }

        // The query key joins conversation and member as "conversationId_memberId", e.g. "c42_m7";
        // the same shape is stored as userConversationId by setLastMessageTime.
        String conversationIdUserId = conversationId + "_" + userId;
        String lastMessageFetchTime = appSyncConversationMessageProvider.getLastMessageTime(conversationId, userId);

        if (lastMessageFetchTime == null) {
            return;
        }

            awsAppSyncClient.query(
                    ListNewMessagesByTimeQuery
                            .builder()
                        .convUserId(conversationIdUserId)
                            .createdTime(lastMessageFetchTime)
                            .build())
                    .responseFetcher(AppSyncResponseFetchers.NETWORK_ONLY)
                    .enqueue(new GraphQLCall.Callback<ListNewMessagesByTimeQuery.Data>() {
                        @Override
                        public void onResponse(@Nonnull Response<ListNewMessagesByTimeQuery.Data> response) {

                        if (response.data() == null) {
                            return;
                        }
                        Date lastMessageCreatedTime = null;
                        // Track the newest createdTime across the page so the next fetch can start
                        // from it; an item whose conversion throws a NullPointerException is
                        // skipped and does not move this mark.
                        for (ListNewMessagesByTimeQuery.Item messageItem: response.data().listNewMessagesByTime().items()) {
                            try {
                                PCMessage messageOb = new PCMessage(messageItem);
                                // Only messages without a server receivedTime are logged as
                                // received and acknowledged, so a refetch of already-acknowledged
                                // items sends no second event or mutation.
                                if (messageItem.receivedTime() == null) {
                                    // Passing false saves the event without submitting it; the
                                    // single submit after the loop then covers the whole page.
                                    AppSyncConversationMessageProvider.this.messageDidReceived(messageOb, false);
                                    AppSyncConversationMessageProvider.this.updateMessageReceivedTime(messageOb);
                                    Log.e("Message Received","messageOb.id" + messageOb.realmGet$id());
                                } else {
                                    Log.e("Message Received","messageOb.id" + messageOb.realmGet$id());
                                }
                                if (lastMessageCreatedTime == null || lastMessageCreatedTime.before(messageOb.realmGet$createdTime())) {
                                    lastMessageCreatedTime = messageOb.realmGet$createdTime();
                                }
                            } catch (NullPointerException exception) {
                                // do nothing
                            }
                        }

                            KinesisEventLog log=new KinesisEventLog();
                            log.submit();

                            Realm realm = null;
                            try{
                                realm = Realm.getDefaultInstance();
                                realm.executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm realm)
                                    {
                                        // The items are converted again here because the loop
                                        // above keeps no list; copyToRealmOrUpdate keys on the
                                        // primary key, so a message seen twice is overwritten
                                        // rather than duplicated.
                                        for (ListNewMessagesByTimeQuery.Item messageItem: response.data().listNewMessagesByTime().items()) {
                                            try {
                                                PCMessage messageOb = new PCMessage(messageItem);
                                                realm.copyToRealmOrUpdate(messageOb);
                                            } catch (NullPointerException exception) {
                                                // do nothing
                                            }
                                        }
                                    }
                                });

                            }
                            finally {

                                if(realm != null) {
                                    realm.close();
                                }
                            }

                            // The sync time advances only after the batch has been written, and
                            // stays unchanged on an empty page.
                            if (lastMessageCreatedTime != null) {
                                String lastMessageFetchTime = DateUtils.getISO8601StringFromDateWithMilliSecEn(lastMessageCreatedTime);
                                setLastMessageTime(conversationId, userId, lastMessageFetchTime);
                            }

                        }

                        @Override
                        public void onFailure(@Nonnull ApolloException e) {

                        }
                    });

    }

    public void fetchConversations() {
        fetchConversations(AppSyncResponseFetchers.NETWORK_ONLY);
    }
    public void fetchConversations(@Nonnull ResponseFetcher fetcher) {
        fetchConversations(true,fetcher);
    }
    /**
     * Replaces the local conversation list with the server's for the current member, and when
     * needsToFetchMessages is true starts an incremental message fetch for each kept conversation.
     * The fetcher argument is not passed on; the query always uses NETWORK_ONLY.
     */
    public void fetchConversations(Boolean needsToFetchMessages, @Nonnull ResponseFetcher fetcher) {
        AppUser user = Config.getInstance().getCurrentUser();

        if (user == null) {
            return;
        }
        String userId = user.getMemberId();
        AppSyncConversationMessageProvider appSyncConversationMessageProvider = AppSyncConversationMessageProvider.getInstance();
        AWSAppSyncClient awsAppSyncClient = AppSyncConversationMessageProvider.getAppSyncClient();
        if (awsAppSyncClient == null) { return; }

            awsAppSyncClient.query(
                    GetUserConversationsQuery
                            .builder().userId(userId).build())
                    .responseFetcher(AppSyncResponseFetchers.NETWORK_ONLY).enqueue(new GraphQLCall.Callback<GetUserConversationsQuery.Data>() {
                        @Override
                        public void onResponse(@Nonnull final Response<GetUserConversationsQuery.Data> response) {

                            Realm realm = null;
                            try{
                                realm = Realm.getDefaultInstance();
                                realm.executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm realm)
                                    {
                                        for (GetUserConversationsQuery.Item conversationItem: response.data().getUserConversations().items()) {
                                            PCConversation conversationOb = new PCConversation(conversationItem);
                                            // A conversation flagged deleted, or one without an
                                            // id, has its local rows and messages removed instead
                                            // of being stored.
                                            if (conversationOb.realmGet$isDeleted() || conversationOb.realmGet$conversationId() == null) {
                                                RealmResults <PCConversation> rows = realm.where(PCConversation.class).equalTo("conversationId", conversationOb.realmGet$conversationId()).findAll();
                                                rows.deleteAllFromRealm();

                                                RealmResults <PCMessage> messages = realm.where(PCMessage.class).equalTo("conversationId", conversationOb.realmGet$conversationId()).findAll();
                                                messages.deleteAllFromRealm();

                                            } else {
                                                realm.copyToRealmOrUpdate(conversationOb);
                                                if (needsToFetchMessages) {
                                                    // A conversation without a sync time starts from the beginning, so
                                                    // the messages sent while the app was closed are fetched too.
                                                    if (getLastMessageTime(conversationOb.realmGet$conversationId(), userId) == null) {
                                                        PCMessageSyncHistory start = new PCMessageSyncHistory();
                                                        start.realmSet$userConversationId(conversationOb.realmGet$conversationId() + "_" + userId);
                                                        start.realmSet$conversationId(conversationOb.realmGet$conversationId());
                                                        start.realmSet$userId(userId);
                                                        start.realmSet$lastMessageFetchTime(DateUtils.getISO8601StringFromDateWithMilliSecEn(new Date(0)));
                                                        realm.copyToRealmOrUpdate(start);
                                                    }
                                                    // This call is made from inside the write
                                                    // transaction; it only enqueues a network query, and
                                                    // the response is written in a separate transaction
                                                    // on its own Realm instance.
                                                    fetchMessages(conversationOb.realmGet$conversationId());
                                                }

                                            }
                                        }



                                    }
                                });

                            }
                            finally {
                                // Placed in finally so subscribers see a recomputed total even if
                                // the transaction throws.
                                updateUnreadCount();

                                if(realm != null) {
                                    realm.close();
                                }
                            }

                            
                        }
                        
                            

                        @Override
                        public void onFailure(@Nonnull ApolloException e) {
                            // do nothing
                        }
                    });
    }

    /**
     * Sums unreadCount over this member's conversations that are not deleted and have
     * notifications on, then publishes the sum; the result is 0 when there are no rows.
     */
    public void updateUnreadCount() {
        AppUser user = Config.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }
        String userId = user.getMemberId();
        if (userId == null) {
            return;
        }

        Realm realm = App.getRealmInstance();

        RealmResults<PCConversation> conversations = realm.where(PCConversation.class)
        .equalTo("userId", userId).findAll();

        int currentTotalUnreadCount = 0;
        for (PCConversation conversation: conversations) {
            if (!conversation.realmGet$isDeleted() && conversation.realmGet$notificationStatus()) {
                currentTotalUnreadCount += conversation.realmGet$unreadCount();
            }
        }
        lastUpdatedTotalUnreadCount = currentTotalUnreadCount;

        totalUnreadCount.onNext(lastUpdatedTotalUnreadCount);


    }

    public void updateMessageReceivedTime(PCMessage messageOb) {
        AppUser user = Config.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }
        String userId = user.getMemberId();
        // With no member id the key stays empty and the mutation is still built and sent with it.
        String conversationIdUserId = "";
        if (userId != null && userId.length() > 0) {
            String conversationId = messageOb.realmGet$conversationId();
            conversationIdUserId = conversationId + "_" + userId;
        }

        AppSyncConversationMessageProvider appSyncConversationMessageProvider = AppSyncConversationMessageProvider.getInstance();
        AWSAppSyncClient awsAppSyncClient = AppSyncConversationMessageProvider.getAppSyncClient();

        UpdateReceivedAndReadTimeInMessageMutation mutation = UpdateReceivedAndReadTimeInMessageMutation.builder().
            conversationIdUserId(conversationIdUserId).
            msgCreatedTime(messageOb.realmGet$createdTimeString()).
            id(messageOb.realmGet$id()).
            from(messageOb.realmGet$from()).
            to(messageOb.realmGet$to()).
            receivedTime(messageOb.realmGet$receivedTimeString()).
            readTime(messageOb.realmGet$readTimeString()).
            build();

        if (awsAppSyncClient == null) { return; }
        
            awsAppSyncClient.mutate(mutation).enqueue(new GraphQLCall.Callback<UpdateReceivedAndReadTimeInMessageMutation.Data>() {
                @Override
                public void onResponse(@Nonnull Response<UpdateReceivedAndReadTimeInMessageMutation.Data> response) {
                    if (!response.hasErrors()) {
                        UpdateReceivedAndReadTimeInMessageMutation.Data responseData = response.data();
                        if (responseData != null) {
                            String generatedId = responseData.updateReceivedAndReadTimeInMessage().id();
                            if (generatedId != null) {
                                // The local copy is updated only after the server echoes back an
                                // id, so a failed or error response leaves the local row
                                // unchanged.
                                PCMessage.update(messageOb, false);

                            }
                        }
                    }
                }

                @Override
                public void onFailure(@Nonnull ApolloException e) {
                    Log.e("ReceivedMutation", "Error response for update" + e);
                }
            });
    }

    // [START scribe_conversations]
    public synchronized void subscribeUserConversation() {
        // A non-null watcher marks the subscription as already running; repeated startSubscription
        // calls do not open a second one. clearAllSubscriptions does not reset these fields.
        if (userConversationSubscriptionWatcher != null ) { return; }
        AppUser user = Config.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }
        String userId = user.getMemberId();

        AppSyncConversationMessageProvider appSyncConversationMessageProvider = AppSyncConversationMessageProvider.getInstance();
        AWSAppSyncClient awsAppSyncClient = AppSyncConversationMessageProvider.getAppSyncClient();
        if (awsAppSyncClient == null) { return; }

            final OnUpdateLastMessageInUserConversationSubscription onCreateLastMessageInUserConversation = OnUpdateLastMessageInUserConversationSubscription.builder().userId(userId).build();

            userConversationSubscriptionWatcher = AppSyncClientFactory.getInstance(App.instance()).subscribe(onCreateLastMessageInUserConversation);
            userConversationSubscriptionWatcher.execute(subscriptionCallback);
    }

    private AppSyncSubscriptionCall.Callback<OnUpdateLastMessageInUserConversationSubscription.Data> subscriptionCallback = new AppSyncSubscriptionCall.Callback<OnUpdateLastMessageInUserConversationSubscription.Data>() {
        @Override
        public void onResponse(final Response<OnUpdateLastMessageInUserConversationSubscription.Data> response) {
            if (response == null) {
                return;
            }
            // Each update rewrites the local conversation row, recomputes the badge total, and
            // only then notifies observers, so they read state that is already updated.
            OnUpdateLastMessageInUserConversationSubscription.OnUpdateLastMessageInUserConversation userConversation = response.data().onUpdateLastMessageInUserConversation();
            if (userConversation == null) {
                return;
            }

            PCUserConversation pcUserConversationObj = new PCUserConversation(userConversation);
            PCConversation.update(pcUserConversationObj, userConversation);
            updateUnreadCount();

            AppSyncConversationMessageProvider.this.userConversation.onNext(pcUserConversationObj);
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onFailure(ApolloException e) {
        }
    };
    // [END scribe_conversations]

    // [START add_user_conversation_to_cache]
    public void addUserConversationToCache(OnUpdateLastMessageInUserConversationSubscription.OnUpdateLastMessageInUserConversation newConversation) {
        AppUser user = Config.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }
        String userId = user.getMemberId();
        AppSyncConversationMessageProvider appSyncConversationMessageProvider = AppSyncConversationMessageProvider.getInstance();
        AWSAppSyncClient awsAppSyncClient = AppSyncConversationMessageProvider.getAppSyncClient();
        if (awsAppSyncClient == null) { return; }

        // Read data from cache
        try {
            GetUserConversationsQuery query = GetUserConversationsQuery.builder().userId(userId).build();
            GetUserConversationsQuery.Data cachedConversations = awsAppSyncClient.getStore().read(query).execute();
            GetUserConversationsQuery.GetUserConversations allConversations = cachedConversations.getUserConversations();


            ArrayList<GetUserConversationsQuery.Item> newItems = new ArrayList<GetUserConversationsQuery.Item>();
            for (GetUserConversationsQuery.Item conversationItem : allConversations.items()) {
                if (conversationItem.conversationId().equals(newConversation.conversationId())){
                    // update this row

                    Log.e("UserConversationToCache", "Failed to update local database");

                    GetUserConversationsQuery.Item updatedRow = new GetUserConversationsQuery.Item(
                        conversationItem.__typename(),
                        conversationItem.id(),
                        conversationItem.conversationId(),
                        conversationItem.conversation(),
                        conversationItem.userId(),
                        conversationItem.isAdmin(),
                        conversationItem.notification(),
                        conversationItem.snoozeNotificationUntil(),
                        newConversation.lastMessageAt(),
                        newConversation.lastMessageText(),
                        newConversation.unread(),
                        newConversation.total());
                        newItems.add(updatedRow);
                } else {
                    newItems.add(conversationItem);
                }
            }
            // The nextToken is carried over so the cached page keeps its pagination position.
            GetUserConversationsQuery.GetUserConversations newConversations = new GetUserConversationsQuery.GetUserConversations(cachedConversations.getUserConversations().__typename(), newItems, allConversations.nextToken());
            GetUserConversationsQuery.Data newData = new GetUserConversationsQuery.Data(newConversations);
            awsAppSyncClient.getStore().write(query, newData);
        } catch (ApolloException error) {
            Log.e("UserConversationToCache", "Failed to update local database");
            return;
        }
    }
    // [END add_user_conversation_to_cache]

    // [START createinapp_message_on_user]
    public synchronized void subscribeOnCreateInAppMessageForUser() {
        // Opens the in-app message subscription for the current member at most once per watcher
        // lifetime.
        if ( userInAppMessagesWatcher != null ) { return; }
        AppUser user = Config.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }

        AppSyncConversationMessageProvider appSyncConversationMessageProvider = AppSyncConversationMessageProvider.getInstance();
        AWSAppSyncClient awsAppSyncClient = AppSyncConversationMessageProvider.getAppSyncClient();
        String userId =  user.getMemberId();
        if (awsAppSyncClient == null) { return; }
        final OnCreateInappMessageForUserSubscription subscription = OnCreateInappMessageForUserSubscription.builder().to(userId).build();
        userInAppMessagesWatcher = awsAppSyncClient.subscribe(subscription);
        userInAppMessagesWatcher.execute(new AppSyncSubscriptionCall.Callback<OnCreateInappMessageForUserSubscription.Data>() {
            @Override
            public void onResponse(final Response<OnCreateInappMessageForUserSubscription.Data> response) {
                if (response == null) {
                    return;
                }
                OnCreateInappMessageForUserSubscription.OnCreateInappMessageForUser message = response.data().onCreateInappMessageForUser();
                if (message == null) {
                    return;
                }
                PCMessage pcMessageObj = new PCMessage(message);
                // Messages without a type are dropped, because the in-app screen needs one to pick
                // its layout.
                if (message.messageType() == null || message.messageType().isEmpty()){
                    return;
                }

                showInAppMessage(pcMessageObj, message.messageType());

            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onFailure(ApolloException e) {
            }
        });
    }
    // [END createinapp_message_on_user]


    // [START scribe_user_messages]
    public synchronized void subscribeUserMessage() {
        if ( userPrivateMessagesWatcher != null ) { return; }
        AppUser user = Config.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }

        AppSyncConversationMessageProvider appSyncConversationMessageProvider = AppSyncConversationMessageProvider.getInstance();
        AWSAppSyncClient awsAppSyncClient = AppSyncConversationMessageProvider.getAppSyncClient();
        String userId =  user.getMemberId();
        if (awsAppSyncClient == null) { return; }
        final OnCreateMessageForUserSubscription subscription = OnCreateMessageForUserSubscription.builder().to(userId).build();
        userPrivateMessagesWatcher = awsAppSyncClient.subscribe(subscription);
        // Order per new message: an optional in-app popup, a local save, a received-time
        // acknowledgement, a submitted event, then a stream notification, so observers see a
        // message that has already been stored.
        userPrivateMessagesWatcher.execute(new AppSyncSubscriptionCall.Callback<OnCreateMessageForUserSubscription.Data>() {
            @Override
            public void onResponse(@Nonnull Response<OnCreateMessageForUserSubscription.Data> response) {
                if (response == null) {
                    return;
                }
                OnCreateMessageForUserSubscription.OnCreateMessageForUser message = response.data().onCreateMessageForUser();
                if (message == null) {
                    return;
                }
                PCMessage messageOb = new PCMessage(message);
                if (message.messageType() != null && !message.messageType().isEmpty()){
                    showInAppMessage(messageOb, message.messageType());
                }

                Realm realm = null;
                try {
                    realm = Realm.getDefaultInstance();
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            realm.copyToRealmOrUpdate(messageOb);
                        }
                    });
                }
                finally {
                    if(realm != null) {
                        realm.close();
                    }
                }
                AppSyncConversationMessageProvider.this.updateMessageReceivedTime(messageOb);
                AppSyncConversationMessageProvider.this.messageDidReceived(messageOb, true);
                Log.e("Message Received","message.id" + messageOb.realmGet$id());

                // The same message goes through copyToRealmOrUpdate a second time; this is
                // idempotent on the primary key.
                addUserMessageToCache(message);
                userMessage.onNext(messageOb);


            }

            @Override
            public void onFailure(@Nonnull ApolloException e) {
                Log.d("scribeUserMessage", e.getMessage());
            }

            @Override
            public void onCompleted() {
                Log.d("scribeUserMessage", "onCompleted");
            }
        });
    }

    public void addUserMessageToCache(OnCreateMessageForUserSubscription.OnCreateMessageForUser messageItem) {
        AppUser user = Config.getInstance().getCurrentUser();
        String conversationId = messageItem.conversationId();
        if (user == null) {
            return;
        }
        if (conversationId == null) {
            return;
        }

        PCMessage messageOb = new PCMessage(messageItem);

        Realm realm = null;

        try {
            realm = Realm.getDefaultInstance();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.copyToRealmOrUpdate(messageOb);
                }
            });
        }
        finally {
            if(realm != null) {
                realm.close();
            }
        }


    }
    // [END add_user_message_to_cache]

    public void setLastMessageTime(String conversationId, String userId , String lastTime) {
        // The sync row is keyed by "conversationId_userId", so a later set for the same pair
        // replaces the earlier time.
        PCMessageSyncHistory messageRow = new PCMessageSyncHistory();
        String userConversationId = conversationId + "_" + userId;
        messageRow.realmSet$userConversationId(userConversationId);
        messageRow.realmSet$conversationId(conversationId);
        messageRow.realmSet$userId(userId);
        messageRow.realmSet$lastMessageFetchTime(lastTime);
        PCMessageSyncHistory.add(messageRow);
    }
    public String getLastMessageTime(String conversationId , String userId) {

        Realm realm = App.getRealmInstance();
        PCMessageSyncHistory row = realm.where(PCMessageSyncHistory.class).equalTo("conversationId", conversationId).equalTo("userId", userId).findFirst();
        if (row != null) {
            return row.realmGet$lastMessageFetchTime();
        } else {
            return null;
        }
    }
    /**
     * Deletes the sync times for one member, which makes fetchMessages skip every conversation of
     * that member until new times are stored.
     */
    public void removeAllSyncTime(String userId) {
        Realm realm = App.getRealmInstance();
        realm.beginTransaction();
        RealmResults <PCMessageSyncHistory> rows = realm.where(PCMessageSyncHistory.class).equalTo("userId", userId).findAll();
        rows.deleteAllFromRealm();
        realm.commitTransaction();
    }

    /**
     * shouldSubmit false only saves the event, leaving it to a later submit to send.
     */
    public void messageDidReceived(PCMessage messageOb, Boolean shouldSubmit) {
        KinesisEventLog log=new KinesisEventLog();
        log.addHeaderParam("sourceTypeId", 5);
        log.addHeaderParam("sourceId", "");
        log.addHeaderParam("sourceId", "");
        log.addHeaderParam("eventType", KinesisEventLog.ServerLogEventType.PC_MESSAGE_RECEIVED.getValue());
        log.addBodyParam("conversationId",messageOb.realmGet$conversationId());
        log.addBodyParam("campaignId",messageOb.realmGet$campaignIdString());
        log.addBodyParam("extCampaignId",messageOb.realmGet$extCampaignIdString());
        log.addBodyParam("extMessageId",messageOb.realmGet$extMessageIdString());
        log.addBodyParam("messageId", messageOb.realmGet$id());

        log.save();
        if (shouldSubmit) {
            log.submit();
        }

    }

    public void showInAppMessage(PCMessage message, String messageType) {
        // Not shown while an in-app message is already in front, so popups do not stack.
        if (App.instance().currentActivity() instanceof  InAppMessageActivity) {
            return;
        }
        final Context applicationContext = App.instance().getApplicationContext();
        Intent inAppMessage = new Intent();
        inAppMessage.setClass(applicationContext, InAppMessageActivity.class);
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an activity.
        inAppMessage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        inAppMessage.putExtra("PCMessage_PARCEL_KEY", Parcels.wrap
            (PCMessage.class, message));
        inAppMessage.putExtra("IN_APP_MESSAGE_TYPE_PARCEL_KEY",
            messageType);
        App.instance().startActivity(inAppMessage);
    }

}
