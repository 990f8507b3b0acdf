/*
 * The launcher screen. On create, when the current account has no MF user, it creates the member
 * and then the missing conversations; otherwise it goes straight to loadAccount, and both paths
 * end there. loadAccount starts the message subscription, fetches the account and lists its
 * modules by name. The modules list and the adapter are filled in the same order, so a tapped
 * row's position picks its Module, which openAppLink opens. An error from the member creation or
 * the account load hides the progress wheel and shows the error's title and description in a
 * dialog.
 */
package com.albelix.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.albelix.api.BaseApiClient;
import com.albelix.api.GetAccountInfoApi;
import com.albelix.api.MFResponseError;
import com.albelix.aws.SLApiClient;
import com.albelix.config.Config;
import com.albelix.login.CreateMissingConversations;
import com.albelix.login.CreateUserApi;
import com.albelix.modal.AppUser;
import com.albelix.modal.MFAccount;
import com.albelix.module.Module;
import com.albelix.myfitapplib.Preferences;
import com.albelix.myfitapplib.R;
import com.albelix.utils.AppSyncConversationMessageProvider;
import com.albelix.utils.BaseActivity;
import com.albelix.utils.EventSourceType;
import com.albelix.utils.MFRouter;
import com.albelix.utils.SourceInfo;

import java.util.ArrayList;

/**
 * The home screen (the launcher): creates the member on the first start, loads the account and
 * lists its modules; a tap opens the module's screen through the router.
 */
public class MainActivity extends BaseActivity {

    /**
     * Runs parallel to the adapter's rows: index i here is the module shown in row i.
     */
    private final ArrayList<Module> modules = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getActiveActionBar().setTitle(R.string.app_name);
        updateActionBar();

        ListView list = findViewById(R.id.module_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is valid in modules because showModules fills modules and the adapter
                // together.
                Module module = modules.get(position);
                // The SourceInfo marks the open as a natural tap and carries the module id as
                // text.
                openAppLink(module, null, new SourceInfo(EventSourceType.NATURAL.getValue(), String.valueOf(module.getId())), false);
            }
        });

        // With no MF user for the current account, the member is created first, and the account
        // loads at the end of that chain.
        if (AppUser.getMFUserForCurrentAccount() == null) {
            createUser();
        } else {
            loadAccount();
        }
    }

    /**
     * When the licence check left linked members to scan for, the family access sheet offers them.
     */
    @Override
    protected void onResume() {
        super.onResume();
        triggerUserConveniencePopUp(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /** The menu's settings item opens the settings screen. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.settings) {
            startActivity(new Intent(this, Preferences.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void createUser() {
        showProgressWheel();
        new CreateUserApi(new SLApiClient.ResultListener() {
            @Override
            public void onSuccessResponse(SLApiClient request, Object data) {
                createMissingConversations();
            }

            @Override
            public void onErrorResponse(SLApiClient request, MFResponseError error) {
                showError(error);
            }
        }).fire();
    }

    /**
     * The new member joins the account's conversations before their message sync starts; the
     * account loads either way.
     */
    private void createMissingConversations() {
        final Runnable loadAccount = new Runnable() {
            @Override
            public void run() {
                loadAccount();
            }
        };
        new CreateMissingConversations(Config.getCurrentAccountId(), AppUser.getMFUserForCurrentAccount().getMemberId(), new SLApiClient.ResultListener() {
            @Override
            public void onSuccessResponse(SLApiClient request, Object data) {
                // Both outcomes post loadAccount to the UI thread, so the account load and its
                // views run there whichever thread calls the listener.
                runOnUiThread(loadAccount);
            }

            @Override
            public void onErrorResponse(SLApiClient request, MFResponseError error) {
                runOnUiThread(loadAccount);
            }
        }).fire();
    }

    private void loadAccount() {
        // the member is known: their conversations and messages sync from here on
        AppSyncConversationMessageProvider.getInstance().startSubscription();
        showProgressWheel();
        // The success branch moves to the UI thread before it touches the progress wheel or the
        // list.
        new GetAccountInfoApi(new BaseApiClient.Listener<MFAccount>() {
            @Override
            public void onSuccessResponse(BaseApiClient request, final MFAccount account) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressWheel(true);
                        // An account without a defaultClubId leaves the stored club unchanged.
                        if (account.defaultClubId != null) {
                            Config.getInstance().setDefaultClubId(account.defaultClubId);
                        }
                        showModules(account);
                    }
                });
            }

            @Override
            public void onErrorResponse(BaseApiClient request, MFResponseError error) {
                showError(error);
            }
        }, Config.getCurrentAccountId()).fire();
    }

    private void showModules(MFAccount account) {
        // The router receives the account's module list before the screen's own list is rebuilt.
        MFRouter.setModules(account.getModules());
        // Both lists are cleared and refilled together, so their positions stay aligned and a
        // reload replaces the rows instead of adding to them.
        modules.clear();
        adapter.clear();
        for (Module module : account.getModules()) {
            modules.add(module);
            adapter.add(module.getName());
        }
        adapter.notifyDataSetChanged();
    }

    private void showError(final MFResponseError error) {
        // Posted to the UI thread because the request listeners call it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressWheel(true);
                showDialog(error.getTitle(), error.getDescription());
            }
        });
    }
}
