/*
 * Hosts the home screen. On creation it sets up push messaging (a topic subscription and, from
 * Android O, a notification channel) and wires the toolbar, drawer and menu views to other
 * screens. It then starts two server loads through Retrofit: the dashboard and the Galidisswar
 * game list, each first consulting MarketDisplayCache. A successful dashboard response is copied
 * into ShareprefManager values that other screens read later, and it drives the wallet text, the
 * account-state visibility, a one-time welcome dialog and the update banner. The banner's button
 * downloads an APK with DownloadManager, and a broadcast receiver opens the installer when that
 * download id completes.
 */
package com.zenvetec.mahalagalshreegajenss;

import android.Manifest;
import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zenvetec.mahalagalshreegajenss.ZENVETECAdapter.GReferal;
import com.zenvetec.mahalagalshreegajenss.api.RetrofitClient;
import com.zenvetec.mahalagalshreegajenss.api.api;
import com.zenvetec.mahalagalshreegajenss.model.Basic_SendData;
import com.zenvetec.mahalagalshreegajenss.model.DashboardGame;
import com.zenvetec.mahalagalshreegajenss.model.DashboardPayment;
import com.zenvetec.mahalagalshreegajenss.model.DashboardResponse;
import com.zenvetec.mahalagalshreegajenss.model.DashboardResponseData;
import com.zenvetec.mahalagalshreegajenss.model.PaymentSettings;
import com.zenvetec.mahalagalshreegajenss.storage.ShareprefManager;

import java.io.File;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Main_Screen extends AppCompatActivity {
    /**
     * Request codes passed to requestPermissions and echoed back in onRequestPermissionsResult,
     * which is how the notification and storage answers are told apart.
     */
    private static final int REQUEST_NOTIFICATION_PERMISSION = 100;
    private static final int REQUEST_STORAGE_PERMISSION = 101;

    private AlphaAnimation blinkAnimation;
    private RelativeLayout popup;
    private RelativeLayout progressBar;
    private RelativeLayout updateDiv;
    private TextView addpointtext;
    private ImageView walletIcon;
    private TextView popupText;
    private AppCompatButton buttonOk;
    private TextView currentVersionText;
    private TextView newVersionText;
    private TextView updateButton;
    private TextView refreshButton;


    private RecyclerView recyclerView;
    private SwipeRefreshLayout pullToRefresh;
    /**
     * Latest dashboard call. loadDashboard cancels the previous one before replacing it, and both
     * callbacks return early for any call that is not this one, so a slow older response cannot
     * overwrite newer UI.
     */
    private Call<DashboardResponse> activeDashboardRequest;

    /**
     * Set by setupUIComponents to "0" for an active account or "1" for an inactive one. It stays
     * null until the first successful dashboard load, so the passbook drawer item does nothing
     * before then.
     */
    private String accountState = null;
    /**
     * Support numbers from the latest dashboard. openAdminWhatsApp falls back to the stored
     * "whatsapp" preference when this is null or blank, for example before the first load
     * finishes.
     */
    private String whatsAppValue = null;
    private String callValue = null;

    public String apkUrl = "https://downloads.example/app/release.apk";
    private DownloadManager downloadManager;
    /**
     * Id returned by DownloadManager.enqueue. The receiver compares completion broadcasts against
     * it so that other downloads finishing do not trigger an install.
     */
    public long downloadId;
    public ProgressDialog progressDialog;
    private GReferal adapter;
    LinearLayout addmoney;

    /**
     * Builds a wa.me chat link to the support number. Non-digits are stripped, and a bare 10-digit
     * number gets the 91 prefix. For example, "98765-43210" becomes "9876543210" (10 digits), then
     * "919876543210" (12 digits), which is accepted. "12345" stays at 5 digits, fails the 11 to 15
     * check and only shows a toast.
     */
    private void openAdminWhatsApp() {
        String phone = whatsAppValue;
        if (phone == null || phone.trim().isEmpty()) {
            phone = ShareprefManager.getValue("whatsapp", this);
        }
        if (phone == null) phone = "";
        phone = phone.replaceAll("[^0-9]", "");
        if (phone.length() == 10) {
            phone = "91" + phone;
        }
        if (phone.length() < 11 || phone.length() > 15) {
            Toast.makeText(this, "WhatsApp support number is unavailable", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // Each user field tries a lower-case key written by storeAllData, then an upper-case
            // key, before settling on a default. The phone ends as an empty string rather than
            // null so that trim() cannot throw.
            String userName = ShareprefManager.getValue("name", this);
            if (userName == null || userName.trim().isEmpty()) userName = ShareprefManager.getValue("NAME", this);

            String userPhone = ShareprefManager.getValue("usercall", this);
            if (userPhone == null || userPhone.trim().isEmpty()) userPhone = ShareprefManager.getValue("USERNAME", this);

            if (userName == null || userName.trim().isEmpty()) userName = "Not provided";
            if (userPhone == null) userPhone = "";

            String message = "Hello,\nMy Name is " + userName.trim() + "\nMy Number is " + userPhone.trim();
            // Uri.encode turns the newlines and spaces in the greeting into percent escapes, so
            // the text survives as a single query parameter.
            String url = "https://wa.me/" + phone + "?text=" + Uri.encode(message);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Unable to open WhatsApp", Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Registered in downloadApk and unregistered in onDestroy. It reacts only to the completion
     * broadcast for the id stored in downloadId.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields -1. That can only match if downloadId also holds -1, and once
            // a download has been enqueued downloadId holds a real id.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (id == downloadId) {
                // progressDialog is created in downloadApk before this receiver is registered, so
                // it is set whenever a matching id arrives. The dialog is closed first, then the
                // installer is launched.
                progressDialog.dismiss();
                installApk();
               Toast.makeText(context, getString(R.string.ml_java_0099), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Replaces the default back action with a confirmation dialog. super is never called, so back
     * only closes the screen through the Yes button, which calls finish.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);

        View view = getLayoutInflater().inflate(R.layout.exit_dialog, null);
        builder.setView(view);

        AlertDialog dialog = builder.create();

        AppCompatButton btnYes = view.findViewById(R.id.btn_yes);
        btnYes.setOnClickListener(v -> {
            dialog.dismiss();
            finish(); // Close app
        });

        AppCompatButton btnNo = view.findViewById(R.id.btn_no);
        btnNo.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main_screen);
        // A marquee only scrolls while its view is selected. Selection is set again in a post so
        // that it applies after the view is attached and laid out. A repeat limit of -1 scrolls
        // forever.
        TextView mText = findViewById(R.id.mtext);
        if (mText != null) {
            mText.setSingleLine(true);
            mText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            mText.setMarqueeRepeatLimit(-1);
            mText.setHorizontallyScrolling(true);
            mText.setSelected(true);
            mText.post(() -> mText.setSelected(true));
        }
        applyDesawarStatusBar();


        // NotificationChannel exists only from Android O. The topic subscription and the Firebase
        // init check sit in the same block, so on older devices neither runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Initializes Firebase only when no FirebaseApp exists yet for this context, so an app
            // already set up elsewhere is reused.
            if (FirebaseApp.getApps(getApplicationContext()).isEmpty()) {
                FirebaseApp.initializeApp(getApplicationContext());
            }

            FirebaseMessaging.getInstance()
                    .subscribeToTopic("mahalagalshreegajenss")
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            Log.d("FCM_TOPIC", "Subscribed to topic successfully");
                        } else {
                            Log.e("FCM_TOPIC_ERROR", "Topic subscription failed", task.getException());
                        }
                    });

            // Notifications posted on Android O and later need a channel with a matching id.
            // IMPORTANCE_HIGH lets them appear as heads-up alerts. Creating a channel whose id
            // already exists does not add a second one.
            NotificationChannel channel = new NotificationChannel(
                    "mahalagalshreegajenss",
                    "mahalagalshreegajenss Notifications",
                    NotificationManager.IMPORTANCE_HIGH
            );
            channel.setDescription("Channel for mahalagalshreegajenss App");

            NotificationManager manager = getSystemService(NotificationManager.class);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }

        // The token arrives asynchronously. fcmToken stays null until this listener succeeds, and
        // a failure is only logged.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        String token = task.getResult();
                        Log.d("FCM_TOKEN", "Token: " + token);
                        fcmToken = token;
                    } else {
                        Log.e("FCM_TOKEN_ERROR", "Token fetch failed", task.getException());
                    }
                });


        initializeViews();


        setupToolbarAndDrawer();
        setupClickListeners();
        requestPermissions();


        loadDashboard();

        loadGaliDesawarGames();
        // addmoney is looked up here rather than in initializeViews. Tapping it queries payment
        // settings to decide which payment screen opens.
        addmoney = findViewById(R.id.addmoney);

        addmoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchPaymentSettings();

            }
        });

    }

    /**
     * Tints the system bars with the screen's dark red. It is also called from onResume, so the
     * color is restored after returning from screens that set their own.
     */
    private void applyDesawarStatusBar() {
        GreenSystemBars.apply(this,
                Color.parseColor("#650C16"));
    }

    private String fcmToken;
    /**
     * Looks up the views shared by the loaders and callbacks and installs their listeners. The
     * update banner starts hidden and only checkForUpdates makes it visible.
     */
    private void initializeViews() {
        recyclerView = findViewById(R.id.recycler_view);
        pullToRefresh = findViewById(R.id.pullToRefresh);
        progressBar = findViewById(R.id.progress);
        addpointtext = findViewById(R.id.addpointtext);
        walletIcon = findViewById(R.id.walliconn);
        popup = findViewById(R.id.popuuuuu);
        popupText = findViewById(R.id.gamesss);
        buttonOk = findViewById(R.id.buttonOk);
        updateDiv = findViewById(R.id.updatediv);
        currentVersionText = findViewById(R.id.updatetext1);
        newVersionText = findViewById(R.id.updatetext2);
        updateButton = findViewById(R.id.updatebutton);
        refreshButton = findViewById(R.id.refresh);
        updateDiv.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // Keeps up to 20 off-screen rows bound instead of rebinding them while scrolling the game
        // list.
        recyclerView.setItemViewCacheSize(20);

        // Pull-to-refresh starts both loaders. Each one clears the spinner in its own callback, so
        // the spinner stops as soon as either of them finishes.
        pullToRefresh.setOnRefreshListener(() -> {
            pullToRefresh.setRefreshing(true);
            loadDashboard();
            loadGaliDesawarGames();
        });

        buttonOk.setOnClickListener(view -> popup.setVisibility(View.GONE));
        // The update button starts the APK download. The refresh button only dismisses the banner,
        // and the banner comes back on the next dashboard load if the versions still differ.
        updateButton.setOnClickListener(view -> startDownload());


        refreshButton.setOnClickListener(view -> updateDiv.setVisibility(View.GONE));


    }



    /**
     * Fades addpointtext from invisible to opaque over 500 ms and back again. With REVERSE and
     * INFINITE repeats, one full blink takes 1000 ms and continues until onPause clears it.
     */
    private void setupAnimations() {
        // Blink animation for the add-points text
        blinkAnimation = new AlphaAnimation(0.0f, 1.0f);
        blinkAnimation.setDuration(500);
        blinkAnimation.setStartOffset(0);
        blinkAnimation.setRepeatMode(Animation.REVERSE);
        blinkAnimation.setRepeatCount(Animation.INFINITE);

        addpointtext.startAnimation(blinkAnimation);

        startInfiniteRotation();
    }

    /**
     * Installs the toolbar as the action bar without a title and hooks a drawer toggle to it.
     * syncState draws the hamburger icon to match the drawer's current open or closed state.
     */
    private void setupToolbarAndDrawer() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }


        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);

        toggle.getDrawerArrowDrawable().setColor(Color.parseColor("#F3C666"));
        toggle.syncState();
    }

    /**
     * Maps each menu, drawer and bottom-bar view id to the screen it opens. Extras carry screen
     * modes, such as the bid-history type, into the target activities.
     */
    private void setupClickListeners() {
        findViewById(R.id.starlineBanner).setOnClickListener(view -> startActivity(new Intent(this, GaliDesawar.class)));
        findViewById(R.id.starline).setOnClickListener(view -> startActivity(new Intent(this, GameRates.class)));
        findViewById(R.id.galidesawar).setOnClickListener(view -> startActivity(new Intent(this, Starline.class)));
        findViewById(R.id.Withdraw).setOnClickListener(view -> {
            Intent intent = new Intent(this, WithdrawPoint.class);
            startActivity(intent);
        });



        findViewById(R.id.section_language).setOnClickListener(view -> {
            Intent intent = new Intent(this, LanguageSelectionActivity.class);
            intent.putExtra("from_menu", true);
            startActivity(intent);
        });

        // Restarts this screen from its own launch intent with CLEAR_TOP, which reuses or
        // recreates the existing instance instead of stacking a copy on top of it.
        findViewById(R.id.section1).setOnClickListener(view -> {
            Intent intent = new Intent(getIntent());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });
        findViewById(R.id.section2).setOnClickListener(view -> startActivity(new Intent(this, Profile.class)));
        findViewById(R.id.section16).setOnClickListener(view -> startActivity(new Intent(this, Password.class)));
        findViewById(R.id.notifications).setOnClickListener(view -> {
            Intent intent = new Intent(this, TransferPoint.class);
            // Passes the notification text that storeAllData saved under "Notification", or an
            // empty string if nothing has been saved yet.
            String topvalue = ShareprefManager.getValue("Notification", this);
            if (topvalue == null) topvalue = "";
            intent.putExtra("list", topvalue);
            startActivity(intent);
        });
        findViewById(R.id.timetables).setOnClickListener(view -> {
            Intent intent = new Intent(this, Timetable.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });
        findViewById(R.id.section3).setOnClickListener(view -> {
            // Opens the passbook only for an active account. While accountState is null or "1",
            // the tap is ignored.
            if ("0".equals(accountState)) {
                startActivity(new Intent(this, activitypassbook.class));
            }
        });
        findViewById(R.id.section9).setOnClickListener(view -> startActivity(new Intent(this, Bank.class)));
        findViewById(R.id.section10).setOnClickListener(view -> startActivity(new Intent(this, HowPlay.class)));
        findViewById(R.id.section8).setOnClickListener(view -> {
            Intent intent = new Intent(this, History.class);
            intent.putExtra("type", "Bid History");
            intent.putExtra("types", "bid");
            intent.putExtra("para", "0");
            startActivity(intent);
        });
        findViewById(R.id.section12).setOnClickListener(view -> {
            Intent intent = new Intent(this, GameRates.class);
            intent.putExtra("games", "0");
            startActivity(intent);
        });
        findViewById(R.id.section13).setOnClickListener(view -> {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Download Shree Ganesh and earn coins at home!\nDownload now: https://share.example/");
            shareIntent.setType("text/plain");
            startActivity(Intent.createChooser(shareIntent, "Share via"));
        });
        findViewById(R.id.section11).setOnClickListener(view -> startActivity(new Intent(this, Contactus.class)));
        findViewById(R.id.results).setOnClickListener(view -> startActivity(new Intent(this, chartsss.class)));
        findViewById(R.id.sg_support_top).setOnClickListener(view -> openAdminWhatsApp());
        findViewById(R.id.b1).setOnClickListener(view -> {
            Intent b1 = new Intent(this, bidd.class);
            b1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(b1);

        });
        findViewById(R.id.b2).setOnClickListener(view -> {
            Intent intent = new Intent(this, LanguageSelectionActivity.class);
            intent.putExtra("from_menu", true);
            startActivity(intent);
        });
        findViewById(R.id.b3).setOnClickListener(view -> startActivity(new Intent(this, activitypassbook.class)));
        findViewById(R.id.b4).setOnClickListener(view -> startActivity(new Intent(this, activityfund.class)));
        findViewById(R.id.homme).setOnClickListener(view -> {
            DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
            // The home item only closes the drawer if it is open, because the user is already on
            // this screen.
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            }
        });
        findViewById(R.id.yogesh).setOnClickListener(view -> {});
        // Logs out by blanking the stored token and username. CLEAR_TASK together with NEW_TASK
        // removes this screen and the whole back stack, so back cannot return here from Login.
        findViewById(R.id.section15).setOnClickListener(view -> {
            Intent intent = new Intent(this, Login.class);
            ShareprefManager.setValue("TOKEN", "", this);
            ShareprefManager.setValue("USERNAME", "", this);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });
    }

    /**
     * Asks for the notification permission on Android 13 and later, where it became a runtime
     * permission. It also asks for storage whenever that permission is missing, since
     * startDownload refuses to run without it.
     */
    private void requestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_NOTIFICATION_PERMISSION);
            }
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
        }
    }

    private void loadDashboard() {
        if (activeDashboardRequest != null) {
            activeDashboardRequest.cancel();
        }

        // The cache only decides whether the full-screen progress overlay appears. When a cached
        // dashboard exists, the overlay is skipped while the network refresh runs in the
        // background.
        DashboardResponse cachedMarket = MarketDisplayCache.load(this, "Market");
        if (cachedMarket != null) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }

        String token = ShareprefManager.getValue("TOKEN", this);
        String username = ShareprefManager.getValue("USERNAME", this);

        // Sends the username, the token, the app's subdomain and an empty type.
        // loadGaliDesawarGames sends the same request with "Galidisswar" as its type.
        Basic_SendData request = new Basic_SendData(
                username,
                token,
                getString(R.string.subdomain),
                ""
        );

        activeDashboardRequest = RetrofitClient.getRetrofit().create(api.class).Dashboard(request);
        activeDashboardRequest.enqueue(new Callback<DashboardResponse>() {
            @Override
            public void onResponse(Call<DashboardResponse> call, Response<DashboardResponse> response) {
                // Ignores callbacks from calls that have been replaced or cancelled, so only the
                // newest request touches the UI.
                if (call != activeDashboardRequest || call.isCanceled()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                pullToRefresh.setRefreshing(false);

                if (response.isSuccessful() && response.body() != null && response.body().isStatus()) {
                    DashboardResponse data = response.body();
                    // Clears the flag that onResume checks. That way, one successful refresh
                    // handles a pending post-bid wallet update exactly once.
                    getSharedPreferences("dashboard_wallet_sync", MODE_PRIVATE)
                            .edit().remove("refresh_after_bid").apply();

                    // Saves this response so the next load can skip the progress overlay.
                    MarketDisplayCache.save(Main_Screen.this, "Market", data);


                    ShareprefManager.setDashboardList("gamelist", data.getGame(), Main_Screen.this);
                    ShareprefManager.setDashboardList("gamelist2", data.getGame2(), Main_Screen.this);
                    ShareprefManager.setDashboardList("gamelist3", data.getGame3(), Main_Screen.this);


                    ShareprefManager.setValue("wbalance", data.getWbalance(), Main_Screen.this);
                    ShareprefManager.setValue("wterms", data.getWterms(), Main_Screen.this);

                    // setupUIComponents runs first because it sets accountState and whatsAppValue.
                    // storeAllData then writes the preferences, and the welcome check and the
                    // update check follow.
                    setupUIComponents(data);
                    storeAllData(data);
                    maybeShowRegistrationWelcome(data);
                    checkForUpdates(data);
                } else {
                    // On failure the previous UI, cache and preferences are left untouched, and
                    // only the HTTP code is logged.
                    Log.e("HomeDashboard", "Dashboard refresh failed: HTTP=" + response.code());
                }
            }

            @Override
            public void onFailure(Call<DashboardResponse> call, Throwable t) {
                if (call != activeDashboardRequest || call.isCanceled()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                pullToRefresh.setRefreshing(false);
                Log.e("HomeDashboard", "Dashboard refresh network failure", t);
            }
        });
    }

    /**
     * Shows the welcome dialog once for a user flagged as pending under "pending_<username>". The
     * flag is removed before the dialog opens, so later dashboard loads skip it.
     */
    private void maybeShowRegistrationWelcome(DashboardResponse data) {
        String userKey = ShareprefManager.getValue("USERNAME", this);
        if (userKey == null || userKey.trim().isEmpty()) return;
        SharedPreferences prefs = getSharedPreferences("sg_welcome_new_users", MODE_PRIVATE);
        String pendingKey = "pending_" + userKey.trim();
        if (!prefs.getBoolean(pendingKey, false)) return;
        prefs.edit().remove(pendingKey).apply();
        ShreeGaneshWelcomeDialog.show(this, data);
    }

    /**
     * Applies dashboard fields to the header views. The points view gets the wallet text, and the
     * counter card is shown when the response carries a counter value.
     */
    private void setupUIComponents(DashboardResponse data) {
        TextView pointsView = findViewById(R.id.points);
        pointsView.setText(data.getWallet());
        CardView counter = findViewById(R.id.counter);
        TextView counterValue = findViewById(R.id.countervalue);

        if (!TextUtils.isEmpty(data.getCountervalue())) {
            // The counter is only ever made visible here. Once shown, it stays visible even if a
            // later response has an empty value.
            counterValue.setText(data.getCountervalue());
            counter.setVisibility(View.VISIBLE);
        }
        String accountStatus = data.getAccount();
        // A case-insensitive "Inactive" hides wallet-related views and marks the account as "1".
        // Any other value, including null, shows them and marks the account as "0".
        if (accountStatus != null && accountStatus.equalsIgnoreCase("Inactive")) {
            findViewById(R.id.extraa).setVisibility(View.GONE);
            findViewById(R.id.rules).setVisibility(View.GONE);
            findViewById(R.id.points).setVisibility(View.GONE);
            findViewById(R.id.notifications).setVisibility(View.GONE);
            accountState = "1";
        } else {
            findViewById(R.id.extraa).setVisibility(View.VISIBLE);
            findViewById(R.id.rules).setVisibility(View.VISIBLE);
            findViewById(R.id.points).setVisibility(View.VISIBLE);
            findViewById(R.id.notifications).setVisibility(View.VISIBLE);
            accountState = "0";
        }

        whatsAppValue = data.getWhatsapp();
        callValue = data.getCall();
    }

    /**
     * Compares the installed versionName with the server's version using plain string inequality.
     * Any difference shows the banner: for example, "1.4" installed and "1.5" on the server shows
     * it, and so does "1.5" installed and "1.4" on the server. An empty server value hides the
     * banner.
     */
    private void checkForUpdates(DashboardResponse data) {
        try {
            String currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            String newVersion = data.getVersions();
            if (!TextUtils.isEmpty(newVersion) && !newVersion.equals(currentVersion)) {
                updateDiv.setVisibility(View.VISIBLE);
                currentVersionText.setText(getString(R.string.ml_java_0100) + currentVersion);
                newVersionText.setText(getString(R.string.ml_java_0101) + newVersion);
            } else {
                updateDiv.setVisibility(View.GONE);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up this app's own package should not fail, but if it does the banner is kept
            // hidden.
            e.printStackTrace();
            updateDiv.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the name and wallet header and binds the main game list with the current accountState.
     * This only happens when the response contains a game list.
     */
    private void setupRecyclerView(DashboardResponse data) {
        TextView names = findViewById(R.id.names);
        TextView numbers = findViewById(R.id.numbers);
        names.setText(data.getName());
        numbers.setText("₹ " + data.getWallet());

        if (data.getGame() != null) {
            adapter = new GReferal(this, data.getGame(), accountState);
            adapter.setOnItemClickListener(gameId -> Toast.makeText(this, "Market Closed: " + gameId, Toast.LENGTH_SHORT).show());
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Returns true when the package manager can resolve the given package, and false when it
     * throws NameNotFoundException.
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    /**
     * Copies dashboard fields into ShareprefManager under fixed keys, which other screens read by
     * those names. Null fields are skipped, so their previously stored values remain.
     */
    private void storeAllData(DashboardResponse data) {
        storePref("video1", data.getVideo1());
        storePref("video2", data.getVideo2());
        storePref("video3", data.getVideo3());
        storePref("video4", data.getVideo4());
        storePref("yvideo", data.getYvideo());
        storePref("usercall", data.getUsercall());
        storePref("upi", data.getPaytm());
        // Only the first entry of the data list is stored. An empty or missing list leaves these
        // keys as they were.
        if (data.getData() != null && !data.getData().isEmpty()) {
            DashboardResponseData d = data.getData().get(0);
            storePref("MB", d.getMbt());
            storePref("MAB", d.getMabt());
            storePref("WOPEN", d.getWot());
            storePref("WCLOSE", d.getWct());
            storePref("MW", d.getMw());
            storePref("MAW", d.getMaw());
            storePref("MD", d.getMd());
            storePref("MDA", d.getMad());
            storePref("MT", d.getMt());
            storePref("MAT", d.getMat());
        }
        storePref("digit1", data.getDigit1());
        storePref("digit2", data.getDigit2());
        storePref("digit11", data.getDigit11());
        storePref("digit22", data.getDigit22());
        storePref("panna1", data.getPanna1());
        storePref("panna11", data.getPanna11());
        storePref("panna2", data.getPanna2());
        storePref("panna22", data.getPanna22());
        storePref("panna3", data.getPanna3());
        storePref("panna33", data.getPanna33());
        storePref("sangam1", data.getSangam1());
        storePref("sangam2", data.getSangam2());
        storePref("sangam11", data.getSangam11());
        storePref("sangam22", data.getSangam22());
        storePref("digit3", data.getDigit3());
        storePref("digit4", data.getDigit4());
        storePref("digit5", data.getDigit5());
        storePref("digit33", data.getDigit33());
        storePref("digit44", data.getDigit44());
        storePref("digit55", data.getDigit55());
        storePref("star1", data.getStar1());
        storePref("star11", data.getStar11());
        storePref("star2", data.getStar2());
        storePref("star22", data.getStar22());
        storePref("star3", data.getStar3());
        storePref("star33", data.getStar33());
        storePref("star4", data.getStar4());
        storePref("star44", data.getStar44());
        storePref("htp", data.getHtp());
        storePref("notification1", data.getNotification1());
        storePref("notification2", data.getNotification2());
        storePref("extra1", data.getExtra1());
        storePref("extra2", data.getExtra2());
        storePref("call2", data.getCall2());
        storePref("call", data.getCall());
        storePref("email", data.getEmail());
        storePref("whatsapp", data.getWhatsapp());
        storePref("telegram", data.getTelegram());
        storePref("name", data.getName());
        storePref("useremail", data.getUseremail());
        storePref("Notification", data.getNotifications());
        storePref("notification123", data.getNotification123());
        storePref("wallet", data.getWallet());
        // The payment details likewise come only from the first payment entry.
        if (data.getPayment() != null && !data.getPayment().isEmpty()) {
            DashboardPayment p = data.getPayment().get(0);
            storePref("payname", p.getAhn());
            storePref("payupi", p.getUpi());
            storePref("paymc", p.getAn());
        }
    }
    /**
     * Skipping null keeps the last known value instead of erasing it when the server omits a
     * field.
     */
    private void storePref(String key, String value) {
        if (value != null) {
            ShareprefManager.setValue(key, value, this);
        }
    }

    /**
     * Without the storage permission this returns with no message. The permission is requested at
     * startup by requestPermissions.
     */
    private void startDownload() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            return;
        }

        downloadApk();
    }

    /**
     * Queues the APK into the public Downloads folder under a fixed file name. installApk opens a
     * file with that same name, so the two names must stay identical.
     */
    private void downloadApk() {
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
        request.setTitle(getString(R.string.ml_java_0103));
        request.setDescription("Please wait...");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Matka.apk");

        // The id is stored before the receiver is registered, so a completion broadcast can always
        // be matched against it.
        downloadId = downloadManager.enqueue(request);

        // The dialog cannot be cancelled by the user. The receiver dismisses it when the download
        // completes.
        progressDialog = new ProgressDialog(this);

       progressDialog.setTitle(getString(R.string.ml_java_0104));
       progressDialog.setMessage(getString(R.string.ml_java_0105));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Register the receiver to listen for download completion
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }
    private void installApk() {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Matka.apk");

        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // Android 7.0 and above
            uri = FileProvider.getUriForFile(this, "com.zenvetec.psmatka.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Gives the installer temporary read access to the content URI. NEW_TASK allows the launch
        // from the receiver path.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Any failure, such as a missing file or no installer able to handle the intent, is logged
        // and shown as a toast instead of crashing.
        try {
            startActivity(intent);
        } catch (Exception e) {
            Log.e("Main_Screen", "Error installing APK", e);
            Toast.makeText(this, getString(R.string.ml_java_0106), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Chooses the add-money screen from the server's settings. UPI alone opens AddPoint. A gateway
     * alone, or both options together, opens GatewayActivity. With neither enabled, a message is
     * shown and the user stays here. This screen finishes whenever it navigates away.
     */
    private void fetchPaymentSettings() {
        api apiService = RetrofitClient.getRetrofit().create(api.class);

        apiService.getPaymentSettings().enqueue(new Callback<PaymentSettings>() {
            @Override
            public void onResponse(Call<PaymentSettings> call, Response<PaymentSettings> response) {
                if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                    PaymentSettings ps = response.body();

                    // Only UPI enabled
                    if (ps.isEasyUpi() && !ps.isGateway()) {
                        startActivity(new Intent(Main_Screen.this, AddPoint.class));
                        finish();
                    }
                    // Only gateway enabled
                    else if (!ps.isEasyUpi() && ps.isGateway()) {
                        startActivity(new Intent(Main_Screen.this, GatewayActivity.class));
                        finish();
                    }
                    // Both enabled
                    else if (ps.isEasyUpi() && ps.isGateway()) {
                        startActivity(new Intent(Main_Screen.this, GatewayActivity.class));
                        finish();

                    }
                    // Both disabled
                    else {
                        Toast.makeText(Main_Screen.this,
                                getString(R.string.ml_java_0107),
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    // A failed HTTP response, a missing body, or success=false all end up in this
                    // generic message.
                    Toast.makeText(Main_Screen.this, getString(R.string.ml_java_0108), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<PaymentSettings> call, Throwable t) {
                // A network failure appends the throwable's message to the error text.
                Toast.makeText(Main_Screen.this, getString(R.string.ml_java_0020) + t.getMessage(),
                                   Toast.LENGTH_SHORT).show();
            }
        });
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_NOTIFICATION_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted
            } else {
                // Permission denied
            }
        } else if (requestCode == REQUEST_STORAGE_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted
            } else {
                // Permission denied
            }
        }
    }

    /**
     * Stops the blinking animations while the screen is not visible.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (walletIcon != null) {
            walletIcon.clearAnimation();
        }
        if (addpointtext != null) {
            addpointtext.clearAnimation();
        }

    }

    /**
     * Re-applies the status bar color and refreshes the dashboard only when another screen has set
     * the refresh_after_bid flag. The successful load then clears that flag.
     */
    @Override
    protected void onResume() {
        super.onResume();
        applyDesawarStatusBar();
        SharedPreferences syncPrefs = getSharedPreferences("dashboard_wallet_sync", MODE_PRIVATE);
        if (syncPrefs.getBoolean("refresh_after_bid", false) && pullToRefresh != null) {
            loadDashboard();
        }
        startInfiniteRotation();
        // blinkAnimation is set only by setupAnimations, so the blink resumes only once that setup
        // has run.
        if (blinkAnimation != null) {
            addpointtext.startAnimation(blinkAnimation);
        }
    }


    /**
     * unregisterReceiver throws IllegalArgumentException when the receiver was never registered,
     * which is the case whenever no download was started during this screen's life.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(downloadReceiver);
        } catch (IllegalArgumentException e) {
            // Receiver may not be registered
        }
    }

    private void startInfiniteRotation() {
    }

    /**
     * Shows the overlay popup with the given text. The OK button hides it again.
     */
    private void showCustomPopup(String value) {
        popup.setVisibility(View.VISIBLE);
        popupText.setText(value);
    }

    /**
     * Shows the cached Galidisswar list right away, then requests a fresh copy. On success the
     * copy is saved and the list is re-shown. These calls are not cancelled, so overlapping
     * refreshes each replace the adapter when they finish.
     */
    private void loadGaliDesawarGames() {
        String token = ShareprefManager.getValue("TOKEN", this);
        String username = ShareprefManager.getValue("USERNAME", this);
        DashboardResponse cached = MarketDisplayCache.load(this, "Galidisswar");
        if (cached != null && cached.getGame() != null) {
            showGaliGames(cached.getGame());
        }

        Basic_SendData request = new Basic_SendData(
                username,
                token,
                getString(R.string.subdomain),
                "Galidisswar"
        );

        RetrofitClient.getRetrofit().create(api.class)
                .GaliDesawarGames(request)
                .enqueue(new Callback<DashboardResponse>() {
                    @Override
                    public void onResponse(Call<DashboardResponse> call, Response<DashboardResponse> response) {

                        if (response.isSuccessful() && response.body() != null && response.body().isStatus()
                                && response.body().getGame() != null) {
                            MarketDisplayCache.save(Main_Screen.this, "Galidisswar", response.body());
                            showGaliGames(response.body().getGame());
                        } else {
                            Log.e("MainGali", "Gali API Error: " + response.code());
                        }
                        // The spinner stops on both the success and the error path, so a failed
                        // refresh does not leave it spinning.
                        pullToRefresh.setRefreshing(false);
                    }

                    @Override
                    public void onFailure(Call<DashboardResponse> call, Throwable t) {
                        Log.e("MainGali", "Network Error", t);
                        pullToRefresh.setRefreshing(false);
                    }
                });
    }
    /**
     * Builds a new adapter on every call with the fixed state "2" rather than accountState. It
     * replaces whatever adapter the RecyclerView had, and taps only show a toast with the game id.
     */
    private void showGaliGames(List<DashboardGame> galiList) {
        if (galiList == null) return;

        GReferal galiAdapter = new GReferal(this, galiList, "2");

        galiAdapter.setOnItemClickListener(gameId ->
                Toast.makeText(this, "Market Closed: " + gameId, Toast.LENGTH_SHORT).show()
        );

        recyclerView.setAdapter(galiAdapter);
    }
}
