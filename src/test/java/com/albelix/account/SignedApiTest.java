/*
 * Checks signed SL API calls against a fresh StubServer: sign-in with the credentials chain,
 * creating a new user, and the server's errors mapped onto MFResponseError codes. Each test fires
 * a request with a Capture and blocks on awaitResult or awaitError. It then checks the request log
 * from server.log(), the tokens kept in Config and DevTokenManager, and the rows in the default
 * Realm.
 */
package com.albelix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.albelix.api.MFResponseError;
import com.albelix.aws.AWSCredentials;
import com.albelix.aws.DevTokenManager;
import com.albelix.aws.SLApiClient;
import com.albelix.config.Club;
import com.albelix.config.Config;
import com.albelix.login.CreateUserApi;
import com.albelix.modal.AppUser;
import com.albelix.splash.api.GetUserClubs;
import com.albelix.stubserver.StubServer;
import com.albelix.testsupport.Capture;
import com.albelix.testsupport.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;

/** Issue 4, signed SL API calls: the credentials chain, a new user, and the error paths. */
@RunWith(RobolectricTestRunner.class)
public class SignedApiTest {

    /**
     * Started again before every test. Its log() holds one "METHOD /path" string per request, and
     * the tests compare these by exact equality.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = StandIn.start();
    }

    @Test
    public void signedCallGetsCredentialsThroughPublicAndDeveloperTokens() {
        StandIn.signIn();
        Capture<ArrayList<Club>> c = new Capture<>();
        new GetUserClubs(c).fire();
        // Two clubs prove that the signed request reached the server and its answer was parsed.
        assertEquals(2, c.awaitResult().size());

        List<String> log = server.log();
        // List.indexOf matches whole entries, so the Cognito request must be logged exactly as
        // "POST /cognito/". Only the first occurrence of each entry is compared.
        assertTrue(log.indexOf("POST /auth") < log.indexOf("POST /sl/devToken"));
        assertTrue(log.indexOf("POST /sl/devToken") < log.indexOf("POST /cognito/"));
        assertNotNull(Config.getSLPublicToken());
        assertNotNull(DevTokenManager.getInstance().getStoredAWSCredentials());
    }

    @Test
    public void createUserStoresTheNewMemberAsTheAppUser() {
        Capture<SLApiClient> c = new Capture<>();
        new CreateUserApi(c).fire();
        // The SLApiClient result is not used; awaiting it only makes sure the user was created
        // before it is read back.
        c.awaitResult();

        AppUser user = AppUser.getMFUserForCurrentAccount();
        assertEquals("2001", user.getMemberId());
        assertEquals("mf", user.getProviderType());
        // the new member's signed calls work
        Capture<ArrayList<Club>> clubs = new Capture<>();
        // No StandIn.signIn here: the call is signed with what CreateUserApi stored for the new
        // member.
        new GetUserClubs(clubs).fire();
        assertEquals("Southdowns Leisure Centre", clubs.awaitResult().get(0).getName());
    }

    @Test
    public void createUserForAnUnknownAccountShowsTheServersErrorDocument() {
        // The stub does not know account "77", so its error document's title reaches
        // MFResponseError.
        Config.getInstance().setCurrentAccountId("77");
        Capture<SLApiClient> c = new Capture<>();
        new CreateUserApi(c).fire();
        MFResponseError error = c.awaitError();

        assertEquals(MFResponseError.MF_RESPONSE_UNKNOWN_ERROR, error.getCode());
        assertEquals("Unknown account", error.getTitle());
        assertNull(AppUser.getMFUserForCurrentAccount());
    }

    @Test
    public void unknownMemberIsNotFound() {
        // Only the Realm user exists. The server answers 404 for member "4242", which maps to
        // API_404.
        storeAppUser("4242");
        Capture<ArrayList<Club>> c = new Capture<>();
        new GetUserClubs(c).fire();

        assertEquals(MFResponseError.API_404, c.awaitError().getCode());
    }

    @Test
    public void credentialsOfAnotherMemberAreRefusedAndDropped() {
        StandIn.signIn();
        Capture<ArrayList<Club>> first = new Capture<>();
        new GetUserClubs(first).fire();
        first.awaitResult();

        // the stored user changes while the credentials issued for the first one are kept
        storeAppUser("2001");
        // This call signs as member "2001" with credentials issued for the first member. The
        // server refuses it with 403.
        Capture<ArrayList<Club>> c = new Capture<>();
        new GetUserClubs(c).fire();
        MFResponseError error = c.awaitError();

        assertEquals(MFResponseError.AUTHENTICATION_ERROR, error.getCode());
        assertEquals(403, (int) error.getHttpStatusCode());
        // findFirst returns null only when no AWSCredentials row is left, which shows the refused
        // credentials were deleted.
        assertNull(Realm.getDefaultInstance().where(AWSCredentials.class).findFirst());
    }

    @Test
    public void noServerIsReportedAsAnError() {
        StandIn.signIn();
        // With the server stopped, the failure comes from the connection, so the error carries a
        // title but no HTTP status.
        server.stop();
        Capture<ArrayList<Club>> c = new Capture<>();
        new GetUserClubs(c).fire();
        MFResponseError error = c.awaitError();

        assertNull(error.getHttpStatusCode());
        assertNotNull(error.getTitle());
    }

    /** The app's own user with this member id, stored without anything else (no sign-in). */
    private static void storeAppUser(String memberId) {
        AppUser user = new AppUser();
        user.setAccountId(Config.getCurrentAccountId());
        // The provider id is derived from the account, e.g. account "77" gives "mf-77".
        user.setProviderId("mf-" + Config.getCurrentAccountId());
        user.setProviderType("mf");
        user.setMemberId(memberId);
        user.save();
    }
}
