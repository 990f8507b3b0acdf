/*
 * Parses server-style module JSON with Module.getModule, sends each result through a real Parcel
 * the way an Intent carries it, and checks that both the shared fields and the type-specific
 * fields come back. COMMON holds the fields every module here shares, and parse joins them with a
 * type number and the extra fields. throughIntent first asserts that getModule chose the expected
 * class, then writes, rewinds, reads and unwraps the module and checks every common field on the
 * copy. The web module is built with its JSON constructor rather than through getModule.
 */
package com.albelix.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import com.albelix.login.LoginModal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.RobolectricTestRunner;

/**
 * A module read from server JSON by Module.getModule reaches its screen through the Intent as
 * Parcels.wrap(TheModuleClass.class, module): each type with a screen must come back whole.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleParcelTest {

    /**
     * Expected back in throughIntent: id 7, club 3, identity provider 12 read back as the string
     * "12", licence check on, param1 "4,5", wait-list details off, 9 midnight days, one template
     * named Share, and login settings with the PIN label and one oauth button.
     */
    private static final String COMMON = "\"id\":7,\"name\":\"Classes\",\"clubId\":3,\"identityProviderId\":12,"
            + "\"licenseCheck\":true,\"param1\":\"4,5\",\"showWaitListDetails\":false,\"untilMidnightDays\":9,"
            + "\"templates\":[{\"name\":\"Share\",\"type\":\"1\"}],"
            + "\"loginSettings\":{\"loginText\":\"Sign in\",\"userNameLabel\":\"Card\",\"passwordLabel\":\"PIN\","
            + "\"loginButtonText\":\"Go\",\"buttons\":[{\"label\":\"Join\",\"url\":\"https://join\",\"type\":\"oauth\"}]}";

    /**
     * The JSON is built by concatenation, so extra must be empty or start with a comma; for
     * example parse(7, "") yields an object with type 7 followed by the common fields.
     */
    private static Module parse(int type, String extra) throws Exception {
        return Module.getModule(new JSONObject("{\"type\":" + type + "," + COMMON + extra + "}"));
    }

    /**
     * The unchecked cast is covered by the assertSame on the runtime class, so Parcels.wrap always
     * receives a module of exactly cls.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Module> T throughIntent(Class<T> cls, Module module) {
        assertSame(cls, module.getClass());
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(Parcels.wrap(cls, (T) module), 0);
        // Reading must start from position 0; without the rewind readParcelable would begin after
        // the data just written.
        parcel.setDataPosition(0);
        // The test class loader is passed so the class of the wrapped value can be resolved when
        // it is read back.
        Parcelable read = parcel.readParcelable(ModuleParcelTest.class.getClassLoader());
        parcel.recycle();
        T copy = Parcels.unwrap(read);
        // A distinct instance shows the module was rebuilt from the parcel rather than handed back
        // by reference.
        assertNotSame(module, copy);
        assertEquals(module.getType(), copy.getType());
        assertEquals(Long.valueOf(7), copy.getId());
        assertEquals("Classes", copy.getName());
        assertEquals(Integer.valueOf(3), copy.getClubId());
        assertEquals("12", copy.getProviderIdAsString());
        assertTrue(copy.isLicenceCheckEnabled());
        assertEquals("4,5", copy.getParam1());
        assertFalse(copy.getShowWaitListDetail());
        assertEquals(9, copy.getUntilMidnightDays());
        assertEquals("Share", copy.facebookTemplate.name);
        assertEquals("PIN", copy.getLoginSettings().getPasswordLabel());
        // The "oauth" string in the button JSON must map to the OAUTH enum value after the round
        // trip.
        assertEquals(LoginModal.LoginButtonType.OAUTH, copy.getLoginSettings().buttons.get(0).getType());
        return copy;
    }

    @Test
    public void eachModuleWithAScreenCrossesTheIntentWhole() throws Exception {
        // Each type number here must map in getModule to the class named beside it, or the
        // assertSame in throughIntent fails: 28 Legend, 25 MF booking, 7 plain Module, 10 GS
        // activity, 70 achievements, 17 QR scanner, 22 BL.
        LegendModule legend = throughIntent(LegendModule.class,
                parse(28, ",\"apiUrl\":\"http://legend\",\"showStrikes\":true,\"pastMidnightDays\":2"));
        assertTrue(legend.getShowStrikes());
        assertEquals(2, legend.getPastMidnightDays());

        MFBookingModule mf = throughIntent(MFBookingModule.class,
                parse(25, ",\"timezone\":\"Europe/London\",\"isShowBasket\":true,\"filterConfigurations\":{\"trainerLabel\":\"Coach\"}"));
        assertEquals("Europe/London", mf.timezone);
        assertTrue(mf.getIsShowBasket());
        // getFilterConfigurations returns a string, which is parsed back as JSON here to reach
        // trainerLabel.
        assertEquals("Coach", new JSONObject(mf.getFilterConfigurations()).getString("trainerLabel"));

        // GS classes (type 7) have no subclass: a plain Module carries the scope ids in param1.
        throughIntent(Module.class, parse(7, ""));
        throughIntent(GSActivityModule.class, parse(10, ""));

        AchievementsModule achievements = throughIntent(AchievementsModule.class, parse(70, ",\"achievementId\":\"a1\""));
        assertEquals("a1", achievements.getAchievementId());

        QRCodeScanner scanner = throughIntent(QRCodeScanner.class,
                parse(17, ",\"nfcEnabled\":true,\"moreInfoUrl\":\"https://info\""));
        assertTrue(scanner.getNfcEnabled());
        assertEquals("https://info", scanner.getMoreInfoUrl());

        BLModule bl = throughIntent(BLModule.class,
                parse(22, ",\"baseUrl\":\"https://bl\",\"loginViewTitle\":\"BL\",\"buttons\":[{\"label\":\"Help\",\"url\":\"https://help\"}]"));
        assertEquals("https://bl", bl.getBaseUrl());
        assertEquals("Help", bl.buttons.get(0).getLabel());
        // The BL button JSON has no type field, yet the copy reads it as WEB.
        assertEquals(LoginModal.LoginButtonType.WEB, bl.buttons.get(0).getType());

        WebModule web = throughIntent(WebModule.class, webModule());
        assertEquals("https://page", web.getWebViewUrl());
    }

    private static WebModule webModule() throws Exception {
        // Type 5 with a webViewUrl goes straight into the WebModule JSON constructor;
        // throughIntent still checks that the class is exactly WebModule.
        WebModule web = new WebModule(new JSONObject("{\"type\":5," + COMMON + ",\"webViewUrl\":\"https://page\"}"));
        return web;
    }
}
