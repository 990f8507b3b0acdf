package com.albelix.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.albelix.achievements.presentation.AchievementsListActivity;
import com.albelix.blClass.BLLoginActivity;
import com.albelix.gsClass.GSActivityScheduleList;
import com.albelix.legend.LegendActivityScheduleDetails;
import com.albelix.legend.MyBookingsListViewActivity;
import com.albelix.mfClass.MFActivityScheduleList;
import com.albelix.mfClass.MFBookingsListViewActivity;
import com.albelix.module.LegendModule;
import com.albelix.module.Module;
import com.albelix.module.WebModule;
import com.albelix.myfitapplib.ActivityWebView;
import com.albelix.qrcodescanner.QRCodeScannActivity;

import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the screen for a module or a link. A deep link names a module of the account:
 * "<deep_link_scheme>://module/<moduleId>" (a universal link "https://<universal_link_host>/module/<moduleId>"
 * stands for the same). A web link opens in the in-app web view. Module types without a screen in
 * the app give no Intent.
 */
public class MFRouter {

    private static final List<Module> modules = new ArrayList<>();

    /**
     * The account's modules, which deep links are resolved against (set when the account loads).
     */
    public static synchronized void setModules(List<Module> accountModules) {
        modules.clear();
        if (accountModules != null) {
            modules.addAll(accountModules);
        }
    }

    static synchronized Module findModule(String moduleId) {
        for (Module module : modules) {
            if (module != null && module.getId() != null && String.valueOf(module.getId()).equals(moduleId)) {
                return module;
            }
        }
        return null;
    }

    /**
     * The path of a deep or universal link, the deep link's host first; empty for another link.
     */
    private static List<String> getLinkSegments(String url) {
        List<String> segments = new ArrayList<>();
        if (url == null || !(Utils.isADeepLink(url) || Utils.isAUniversalLink(url))) {
            return segments;
        }
        Uri uri = Uri.parse(url);
        if (Utils.isADeepLink(url) && uri.getHost() != null) {
            segments.add(uri.getHost());
        }
        segments.addAll(uri.getPathSegments());
        return segments;
    }

    /**
     * The module a deep or universal link names, or null when the link names none of the known
     * modules. The given module stands for itself when it has the named id.
     */
    public static Module getModuleFromUrl(Module module, String url) {
        List<String> segments = getLinkSegments(url);
        if (segments.size() < 2 || !"module".equals(segments.get(0))) {
            return null;
        }
        String moduleId = segments.get(1);
        if (module != null && module.getId() != null && String.valueOf(module.getId()).equals(moduleId)) {
            return module;
        }
        return findModule(moduleId);
    }

    /**
     * The Intent for a link: the named module's screen for a deep or universal link, the in-app
     * web view for another http(s) link; null when the link has no route in the app.
     */
    public static Intent getActivityFromUrl(Context context, Module module, String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        if (Utils.isADeepLink(url) || Utils.isAUniversalLink(url)) {
            Module target = getModuleFromUrl(module, url);
            List<String> segments = getLinkSegments(url);
            // ".../module/<id>/session/<sessionId>" or ".../slot/<slotId>" opens a Legend session's or activity slot's detail
            if (target instanceof LegendModule && segments.size() >= 4
                    && ("session".equals(segments.get(2)) || "slot".equals(segments.get(2)))) {
                Intent intent = new Intent(context, LegendActivityScheduleDetails.class);
                intent.putExtra("detail_view_article_id", segments.get(3));
                intent.putExtra(LegendActivityScheduleDetails.LE_DETAIL_TYPE_PARCEL_KEY, "slot".equals(segments.get(2))
                        ? LegendActivityScheduleDetails.BookableItemType.ACTIVITY : LegendActivityScheduleDetails.BookableItemType.CLASS);
                intent.putExtra(Module.PARCEL_KEY, Parcels.wrap(LegendModule.class, (LegendModule) target));
                return intent;
            }
            return target != null ? getActivityForModule(context, target) : null;
        }
        String scheme = Uri.parse(url).getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            WebModule webModule = new WebModule();
            webModule.setName(module != null ? module.getName() : "");
            webModule.setWebViewUrl(url);
            return getActivityForModule(context, webModule);
        }
        return null;
    }

    /**
     * The Intent that opens the module's screen, with the module under Module.PARCEL_KEY; null for
     * a type with no screen here.
     */
    public static Intent getActivityForModule(Context context, Module module) {
        if (module == null || module.getType() == null) {
            return null;
        }
        Intent intent;
        switch (module.getType()) {
            case WEB_VIEW:
                if (!(module instanceof WebModule)) {
                    WebModule webModule = new WebModule();
                    webModule.setId(module.getId());
                    webModule.setName(module.getName());
                    webModule.setWebViewUrl(module.getParam1());
                    module = webModule;
                }
                intent = new Intent(context, ActivityWebView.class);
                break;
            case LEGEND_MY_BOOKINGS:
                intent = new Intent(context, MyBookingsListViewActivity.class);
                break;
            case MF_CLASS:
                intent = new Intent(context, MFActivityScheduleList.class);
                break;
            case MF_MY_BOOKINGS:
                intent = new Intent(context, MFBookingsListViewActivity.class);
                break;
            case GS_ACTIVITY:
                intent = new Intent(context, GSActivityScheduleList.class);
                break;
            case QR_CODE_SCANNER:
                intent = new Intent(context, QRCodeScannActivity.class);
                break;
            case ACHIEVEMENTS:
            case CLUBREADY_ACHIEVEMENTS:
                intent = new Intent(context, AchievementsListActivity.class);
                break;
            case BL_CLASS:
            case BL_MY_BOOKINGS:
            case BL_MY_FAVOURITE:
                intent = new Intent(context, BLLoginActivity.class);
                break;
            default:
                return null;
        }
        intent.putExtra(Module.PARCEL_KEY, Parcels.wrap((Class<Module>) module.getClass(), module));
        return intent;
    }
}
