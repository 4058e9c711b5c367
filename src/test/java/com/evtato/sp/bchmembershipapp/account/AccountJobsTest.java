/*
 * Drives the app through login, sign-up, subscription, thank-you, ID linking, My Page lists and
 * settings, as a user would, with AccountScreens doing the taps and waits and a local server
 * standing in for the back end. Most tests first make a member with Member.register and login, or
 * seed server data through the app's own request classes, and only then call screens.launch. The
 * app's state is checked through the Preference classes: an empty session key means logged out,
 * and Pomtc "0" means unpaid while "1" means paid. Japanese strings are the exact texts the app
 * shows.
 */
package com.evtato.sp.bchmembershipapp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Cache;
import com.evtato.bma.bean.request.FavoriteSetRequestBean;
import com.evtato.bma.bean.response.FavoriteSetResponseBean;
import com.evtato.bma.content.common.VolleyRequestManager;
import com.evtato.bma.core.Preference;
import com.evtato.bma.core.Property;
import com.evtato.bma.core.PropertyKotlin;
import com.evtato.bma.volley.listener.FavoriteSetVolleyListener;
import com.evtato.bma.volley.request.FavoriteSetRequest;
import com.evtato.sp.bchmembershipapp.R;
import com.evtato.sp.bchmembershipapp.activity.MainActivity;
import com.evtato.sp.bchmembershipapp.fragment.BnidFragment;
import com.evtato.sp.bchmembershipapp.fragment.BnidRegistFragment;
import com.evtato.sp.bchmembershipapp.fragment.LoginFragment;
import com.evtato.sp.bchmembershipapp.fragment.MyPageFragment;
import com.evtato.sp.bchmembershipapp.fragment.RegistMemberFragment;
import com.evtato.sp.bchmembershipapp.fragment.ThxFragment;
import com.evtato.sp.bchmembershipapp.fragment.VideoInfoFragment;
import com.evtato.testsupport.AppHost;
import com.evtato.testsupport.LocalServer;
import com.evtato.testsupport.Member;
import com.evtato.testsupport.Member.Got;
import com.evtato.vod.bean.request.PlaybackInfoRequestBean;
import com.evtato.vod.bean.response.PlaybackInfoResponseBean;
import com.evtato.vod.task.PlaybackInfoTask;
import com.evtato.vod.task.PlaybackinfoTaskListener;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Account, my page and settings (my reviews are in TitlePageJobsTest), from the app's own start against the local server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private Context context;
    private AppHost host;
    private AccountScreens screens;

    @Before
    public void setUp() throws Exception {
        // AppHost.prepare supplies the context that Member and the request classes use before any
        // screen exists.
        context = AppHost.prepare();
        host = new AppHost();
        screens = new AccountScreens(host);
    }

    @After
    public void tearDown() {
        // Clears any control the local server holds, after every test.
        LocalServer.clearControl();
    }

    /** Registers and logs in a member, stores the login as the app does, then starts the app. */
    private Member launchLoggedIn() throws Exception {
        Member member = Member.register(context);
        member.login(context, member.password);
        // Writes the session key, member code and unpaid flag before launch, so the app starts
        // already logged in as an unpaid member without passing through the login screen.
        Preference.setMbssnKey(member.session);
        Preference.setMbc(member.mbc);
        Preference.setPomtc("0");
        screens.launch();
        return member;
    }

    private MyPageFragment myPage() {
        screens.tapTab(AccountScreens.MY_PAGE);
        return screens.screenOf(AccountScreens.MY_PAGE, MyPageFragment.class);
    }

    private RecyclerView myPageList(MyPageFragment page, int tab) {
        TabLayout tabs = page.getView().findViewById(R.id.mypageTab);
        // My Page switches lists with its own tab row but keeps one recycler, so the same view is
        // returned for every tab. The tests use tab 0 for viewing history, 1 for favourites and 3
        // for purchases.
        tabs.getTabAt(tab).view.performClick();
        return page.getView().findViewById(R.id.mypageRecycler);
    }

    /** My Page's button to the subscription screen, for a logged-in unpaid member. */
    private RegistMemberFragment openSubscription() throws Exception {
        launchLoggedIn();
        Button subscribe = myPage().getView().findViewById(R.id.mypageRegistButton);
        // The subscription button is waited for until it is shown, not just until it exists. It
        // only appears once My Page has laid itself out for the logged-in unpaid member.
        assertTrue(screens.waitFor(subscribe::isShown));
        subscribe.performClick();
        return screens.screenOf(AccountScreens.MY_PAGE, RegistMemberFragment.class);
    }

    private static Intent nextBrowserIntent() {
        // Robolectric hands back started intents one at a time and removes each from its queue. A
        // test that opens several links therefore reads them in the order they were opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The screen shows the copyright line and the picture from the local server, and no data error. */
    private void showsTheServersCopyrightAndPicture(androidx.fragment.app.Fragment screen, int text, int image)
            throws Exception {
        String copyright = LocalServer.text(new PropertyKotlin().getRegistrationCopyRight());
        TextView line = screen.getView().findViewById(text);
        // The screen dump goes in as the assertion message, so a failure shows what was on screen
        // at that moment.
        assertTrue(host.screen(), screens.waitFor(() -> copyright.equals(line.getText().toString())));
        ImageView picture = screen.getView().findViewById(image);
        assertTrue(screens.waitFor(() -> picture.getDrawable() != null));
        // Checked after both waits, so a failed fetch shown as a data-error message is caught even
        // when the text and picture arrived.
        assertFalse(host.screen(), host.screen().contains("データの取得に失敗"));
    }

    private CompoundButton settingSwitch(String title) {
        return screens.setting(title).findViewById(R.id.settingSwitch);
    }

    private TabLayout settingTabs(String title) {
        return screens.setting(title).findViewById(R.id.settingTab);
    }

    @Test
    public void loginRefusesAnEmptyFieldAndAWrongPasswordThenOpensMyPage() throws Exception {
        Member member = Member.register(context);
        screens.launch();
        screens.tapTab(AccountScreens.MY_PAGE);
        LoginFragment login = screens.screenOf(AccountScreens.MY_PAGE, LoginFragment.class);
        // wired waits until the login button has both its tag and its click listener. A click made
        // earlier could do nothing.
        Button button = screens.wired(login, R.id.loginButton);
        EditText mail = login.getView().findViewById(R.id.mailEdit);
        EditText pass = login.getView().findViewById(R.id.passEdit);
        showsTheServersCopyrightAndPicture(login, R.id.loginCopyRight, R.id.loginImage);

        mail.setText(member.mail);
        // An empty password with a filled mail address must give the prompt to fill in both
        // fields.
        pass.setText("");
        button.performClick();
        assertTrue(host.screen(), screens.shows("会員ID（メールアドレス）とパスワードを入力してください。"));

        // A password with one extra character is refused with the server's error code, and the
        // session key stays empty, so nothing was stored.
        pass.setText(member.password + "x");
        button.performClick();
        assertTrue(host.screen(), screens.shows("会員IDまたはパスワードが正しくありません。(BAE1002)"));
        assertEquals("", Preference.getMbssnKey());

        pass.setText(member.password);
        button.performClick();
        screens.screenOf(AccountScreens.MY_PAGE, MyPageFragment.class);
        // Only the correct password leads to My Page with a stored session key. The member is
        // still unpaid, shown by Pomtc "0".
        assertFalse(Preference.getMbssnKey().isEmpty());
        assertEquals("0", Preference.getPomtc());
    }

    @Test
    public void logoutFromSettingsEndsTheSessionAndMyPageBecomesTheLoginScreen() throws Exception {
        launchLoggedIn();
        myPage();
        screens.settings();
        screens.setting("ログアウト").findViewById(R.id.settingName).performClick();
        assertTrue(host.screen(), screens.shows("ログアウトする"));
        // Logging out asks for confirmation first; the session ends only after that choice is
        // tapped.
        host.click("ログアウトする");
        assertTrue(host.screen(), screens.shows("ログアウトしました。"));
        // Logging out clears both the session key and the member code to empty strings, not only
        // the session.
        assertEquals("", Preference.getMbssnKey());
        assertEquals("", Preference.getMbc());
        screens.tapTab(AccountScreens.MY_PAGE);
        // After logout the My Page tab must show the login screen instead of My Page.
        screens.screenOf(AccountScreens.MY_PAGE, LoginFragment.class);
    }

    @Test
    public void signUpWithAMailAddressRegistersTheMemberAndTheSubscriptionEndsUnpaid() throws Exception {
        Member existing = Member.register(context);
        screens.launch();
        screens.tapTab(AccountScreens.MY_PAGE);
        LoginFragment login = screens.screenOf(AccountScreens.MY_PAGE, LoginFragment.class);
        screens.wired(login, R.id.registButton).performClick();
        BnidRegistFragment signUp = screens.screenOf(AccountScreens.MY_PAGE, BnidRegistFragment.class);
        Button submit = screens.wired(signUp, R.id.bnidRegistButton);
        EditText mail = signUp.getView().findViewById(R.id.bnidEmailEdit);
        showsTheServersCopyrightAndPicture(signUp, R.id.bnidCopyRight, R.id.bnidRegistImage);

        // A submit with an empty mail field is refused before anything reaches the server.
        submit.performClick();
        assertTrue(host.screen(), screens.shows("メールアドレスを入力してください。"));
        // The address of a member registered at the start of the test must be refused as already
        // registered.
        mail.setText(existing.mail);
        submit.performClick();
        assertTrue(host.screen(), screens.shows("このメールアドレスは既に登録されています。"));

        // nanoTime makes the address unique for each run, so it cannot already be on the server.
        String address = "signup" + System.nanoTime() + "@example.com";
        mail.setText(address);
        submit.performClick();
        // Registered (the initial password is mailed); there is no store, so the subscription ends unpaid.
        assertTrue(host.screen(), screens.shows("見放題会員の登録に失敗しました。"));
        // The local server writes each mail it sends as a file under its state folder, here
        // mail/<address>.txt. The file's presence shows the initial-password mail went out.
        assertTrue(new File(LocalServer.STATE, "mail/" + address + ".txt").exists());
        assertFalse(Preference.getMbssnKey().isEmpty());
        assertEquals("0", Preference.getPomtc());
    }

    @Test
    public void subscribingReachesTheBillingLibraryAndEndsUnpaid() throws Exception {
        RegistMemberFragment regist = openSubscription();
        showsTheServersCopyrightAndPicture(regist, R.id.memberCopyRight, R.id.registmemberImage);
        screens.wired(regist, R.id.registmemberButton).performClick();
        // The purchase starts only after the agreement dialog is accepted.
        assertTrue(host.screen(), screens.shows("同意する"));
        host.click("同意する");
        assertTrue(host.screen(), screens.shows("購入処理に失敗しました。"));
        assertEquals("0", Preference.getPomtc());
        // After the failure the subscription screen stays resumed, so the user is left where they
        // were and not sent elsewhere.
        assertTrue(regist.isResumed());
    }

    @Test
    public void restoringFindsNoPurchaseAndEndsUnpaid() throws Exception {
        RegistMemberFragment regist = openSubscription();
        // With no store there is nothing to restore, so the restore button must end in its failure
        // message, still unpaid.
        screens.wired(regist, R.id.registmemberRestore).performClick();
        assertTrue(host.screen(), screens.shows("購入情報を復元できませんでした。"));
        assertEquals("0", Preference.getPomtc());
    }

    @Test
    public void thankYouScreenTellsARestoreAndItsOkGoesBackToTheTabRoot() throws Exception {
        RegistMemberFragment regist = openSubscription();
        // The thank-you screen is opened directly on MainActivity, since no purchase can succeed
        // here. Passing true asks for the restore wording that is asserted below.
        screens.main().startThxFragment(regist, true);
        ThxFragment thx = screens.screenOf(AccountScreens.MY_PAGE, ThxFragment.class);
        Button ok = screens.wired(thx, R.id.thxOkButton);
        showsTheServersCopyrightAndPicture(thx, R.id.thxCopyRight, R.id.thxRegistImage);
        assertTrue(host.screen(), host.screen().contains("復元が完了しました。"));
        ok.performClick();
        // OK must return to the root of the My Page tab, which is My Page itself.
        screens.screenOf(AccountScreens.MY_PAGE, MyPageFragment.class);
    }

    @Test
    public void bnidScreenShowsTheControlTextsAndTheLinkedAccountsMaskedAddress() throws Exception {
        Member member = launchLoggedIn();
        screens.settings();
        screens.setting("他のデバイスで視聴する").findViewById(R.id.settingName).performClick();
        BnidFragment bnid = screens.screenOf(AccountScreens.SETTINGS, BnidFragment.class);
        TextView text = bnid.getView().findViewById(R.id.bnidText);
        assertTrue(screens.waitFor(() -> "他のデバイスで視聴するにはIDを連携する".equals(text.getText().toString())));
        text.performClick();
        // Before linking, tapping the link text opens the ID site's home URL in a browser.
        assertEquals(Property.getBnidHomeUrl(), nextBrowserIntent().getDataString());

        // Linked through the BNID site's code: the end text and the linked address, masked.
        host.launch("bchapp://open?code=" + Member.bnidCode());
        assertTrue(screens.waitFor(() -> host.current() instanceof MainActivity
                && !Preference.getPersonid().isEmpty() && screens.top(AccountScreens.SETTINGS) != null));
        screens.settings();
        screens.setting("他のデバイスで視聴する").findViewById(R.id.settingName).performClick();
        BnidFragment linked = screens.screenOf(AccountScreens.SETTINGS, BnidFragment.class);
        TextView mail = linked.getView().findViewById(R.id.bnidMail);
        // The linked address shows its first five characters and five mask marks. A mail starting
        // abcde12 would show as 連携中：abcde●●●●●.
        assertTrue(screens.waitFor(() -> ("連携中：" + member.mail.substring(0, 5) + "●●●●●").equals(mail.getText().toString())));
        assertTrue(((TextView) linked.getView().findViewById(R.id.bnidText)).getText().toString().startsWith("連携済みです。"));
    }

    @Test
    public void myPageShowsTheViewingHistoryAndDeletesAnEntry() throws Exception {
        Member member = Member.register(context);
        member.login(context, member.password);
        PlaybackInfoRequestBean bean = new PlaybackInfoRequestBean();
        bean.setMbssn_key(member.session);
        // Playback info in mode "ST" for title 1001, story 1, is requested as this member before
        // the app starts. The viewing-history entry is then already on the server when My Page
        // loads.
        bean.setMode("ST");
        bean.setDevice("android");
        bean.setTtl_c("1001");
        bean.setStry_sq("1");
        bean.setAndroidId("test-device");
        Got<PlaybackInfoResponseBean> watched = new Got<>();
        PlaybackInfoTask task = new PlaybackInfoTask();
        task.setPlaybackInfoTaskListener(new PlaybackinfoTaskListener() {
            public void PlaybackinfoOnResponse(PlaybackInfoResponseBean b, boolean update) { watched.bean = b; }
            public void PlaybackinfoOnException(Exception x) { watched.error = x; }
        });
        task.execute(bean);
        // Blocks until the listener has set either the bean or the error, so the history exists
        // before launch.
        Member.await(watched);
        Preference.setMbssnKey(member.session);
        Preference.setMbc(member.mbc);
        screens.launch();

        MyPageFragment page = myPage();
        RecyclerView list = myPageList(page, 0);
        assertTrue(host.screen(), screens.shows("第1話 旅立ちの朝"));
        // Deleting the only history entry must leave the list's empty-data message and remove the
        // episode title from the screen.
        screens.row(list, 0).findViewById(R.id.listDel).performClick();
        assertTrue(host.screen(), screens.shows("表示するデータがありません。"));
        assertFalse(host.screen().contains("第1話 旅立ちの朝"));
    }

    @Test
    public void myPageListsFavouritesAndPurchasedTitlesAndATapOpensTheTitle() throws Exception {
        Member member = Member.register(context);
        member.login(context, member.password);
        FavoriteSetRequestBean set = new FavoriteSetRequestBean();
        set.setMbssn_key(member.session);
        set.setTtlmmm_c("1003");
        // Flag "1" on title 1003 makes it a favourite on the server through the same Volley
        // request the app uses.
        set.setFlag("1");
        Got<FavoriteSetResponseBean> favourite = new Got<>();
        new FavoriteSetRequest(set, new FavoriteSetVolleyListener() {
            public void onResponse(FavoriteSetResponseBean b) { favourite.bean = b; }
            public void onException(Exception x) { favourite.error = x; }
        }).execute(context);
        Member.await(favourite);
        Preference.setMbssnKey(member.session);
        Preference.setMbc(member.mbc);
        screens.launch();

        MyPageFragment page = myPage();
        // No store here: the member has bought nothing.
        myPageList(page, 3);
        assertTrue(host.screen(), screens.shows("表示するデータがありません。"));
        RecyclerView list = myPageList(page, 1);
        assertTrue(host.screen(), screens.shows("海辺のカフェ日和"));
        // Favourite rows have no click listener of their own, so a real touch down and up on the
        // list is sent. A performClick on the row would not open the title.
        screens.tap(list, screens.row(list, 0));
        // The title's page opens on top of the My Page tab's stack, not on the Home tab.
        assertTrue(screens.waitFor(() -> screens.top(AccountScreens.MY_PAGE) instanceof VideoInfoFragment));
    }

    @Test
    public void playbackAndDisplaySwitchesPersistAcrossARestart() throws Exception {
        launchLoggedIn();
        screens.settings();
        String[] switches = {"連続再生", "画面ロック", "フルスクリーン再生", "再ログインの確認を省略"};
        boolean[] was = new boolean[switches.length];
        for (int i = 0; i < switches.length; i++) {
            // Each switch's starting state is recorded, so the check after restart expects the
            // opposite and does not depend on the defaults.
            was[i] = settingSwitch(switches[i]).isChecked();
        }
        // The orientation tabs are open only while the screen lock is on.
        assertFalse(was[1]);
        assertEquals(View.VISIBLE, screens.setting("縦固定／横固定").findViewById(R.id.tabMask).getVisibility());
        for (String title : switches) {
            settingSwitch(title).performClick();
        }
        // Turning the screen lock on must hide the mask, and only then can orientation tab 1 be
        // tapped.
        assertTrue(screens.waitFor(() -> screens.setting("縦固定／横固定").findViewById(R.id.tabMask).getVisibility() == View.GONE));
        settingTabs("縦固定／横固定").getTabAt(1).view.performClick();

        // Launching again must read the settings back from storage. Every switch must be flipped
        // and orientation tab 1 still selected.
        screens.launch();
        screens.settings();
        for (int i = 0; i < switches.length; i++) {
            assertEquals(switches[i], !was[i], settingSwitch(switches[i]).isChecked());
        }
        assertEquals(1, settingTabs("縦固定／横固定").getSelectedTabPosition());
    }

    @Test
    public void downloadPreferencesAreOnlyForPaidMembersAndAreKept() throws Exception {
        launchLoggedIn();
        screens.settings();
        // For an unpaid member, the Wi-Fi-only download switch is disabled and the mask covers the
        // download quality tabs.
        assertFalse(settingSwitch("Wifiのみダウンロード許可").isEnabled());
        assertEquals(View.VISIBLE, screens.setting("ダウンロード動画画質").findViewById(R.id.tabMask).getVisibility());

        // A paid member (the state a purchase leaves; no store here to make one).
        Preference.setPomtc("1");
        // Pomtc is set by hand, then the app goes to Home and back to Settings. The settings
        // screen is therefore shown again under the paid state.
        screens.tapTab(AccountScreens.HOME);
        screens.settings();
        CompoundButton wifi = settingSwitch("Wifiのみダウンロード許可");
        assertTrue(wifi.isEnabled());
        // The download settings are read from the common library's Preference, a different class
        // from the imported app Preference.
        boolean before = com.evtato.common.core.Preference.getDlWifi();
        wifi.performClick();
        assertEquals(!before, com.evtato.common.core.Preference.getDlWifi());
        assertEquals(View.GONE, screens.setting("ダウンロード動画画質").findViewById(R.id.tabMask).getVisibility());
        settingTabs("ダウンロード動画画質").getTabAt(1).view.performClick();
        // Choosing quality tab 1 must store true as the download quality.
        assertTrue(com.evtato.common.core.Preference.getDlQuality());
    }

    @Test
    public void helpRowsOpenTheirPagesAndMemberNumberVersionAndItsPopupShow() throws Exception {
        Member member = launchLoggedIn();
        RecyclerView list = screens.settings();
        screens.setting("Ｑ＆Ａ").findViewById(R.id.settingName).performClick();
        assertEquals(new PropertyKotlin().getFqaUrl(), nextBrowserIntent().getDataString());
        screens.setting("お問い合わせ").findViewById(R.id.settingName).performClick();
        // The contact link is a redirect URL built from the member's session key and the contact
        // page path, so it carries the login.
        assertEquals(Property.getRedirectUrl(member.session, "/contact.php"), nextBrowserIntent().getDataString());
        screens.setting("利用規約").findViewById(R.id.settingName).performClick();
        assertEquals(new PropertyKotlin().getBchTermsUrl(), nextBrowserIntent().getDataString());

        // The member number row shows the member code in place of a version, and the version row
        // shows the installed package's versionName.
        assertEquals(member.mbc, ((TextView) screens.setting("会員番号").findViewById(R.id.settingVersion)).getText().toString());
        View version = screens.setting("バージョン情報");
        String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        assertEquals(versionName, ((TextView) version.findViewById(R.id.settingVersion)).getText().toString());
        screens.tap(list, version);
        assertTrue(host.screen(), screens.shows("閉じる"));
        // Clicking close is retried inside the wait until the popup's close text is gone. A click
        // made while the popup is still appearing then does no harm.
        assertTrue(screens.waitFor(() -> host.click("閉じる") && !host.screen().contains("閉じる")));
    }

    @Test
    public void cacheClearEmptiesTheResponseCache() throws Exception {
        screens.launch();
        Cache cache = VolleyRequestManager.getInstance().getRequestQueue(context).getCache();
        // The Home screen's key visual image for title 1001 at its list size. Waiting for it in
        // Volley's cache shows the cache holds at least one response before clearing.
        String image = Property.getKeyVisualImageUrl() + "1001h.png?impolicy=fitin&ww=368&hh=207";
        assertTrue(screens.waitFor(() -> cache.get(image) != null));
        screens.settings();
        screens.setting("キャッシュクリア").findViewById(R.id.settingName).performClick();
        assertTrue(host.screen(), screens.shows("キャッシュをクリアしました。"));
        // Clearing the cache from settings must remove that same entry from the shared request
        // queue's cache.
        assertNull(cache.get(image));
    }
}
