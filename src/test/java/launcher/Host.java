package launcher;

import android.app.Application;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;

import app.playback.PlaybackPlayerTest;
import app.stitch.SummaryBridgeTest;
import com.renlano.browsefile.FakeMediaProvider;
import com.renlano.browsefile.QuestionnaireCardTestKt;
import com.renlano.convertservice.convert.RecordingFixture;
import oplus.multimedia.soundrecorder.RecorderApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import server.cloud.CloudServer;
import server.cloudconfig.ConfigServer;
import server.convert.ConvertServer;
import server.httpdns.HttpDnsServer;
import server.survey.SurveyServer;
import server.track.TrackUploadServer;
import track.upload.CloudEventRulesTest;

/**
 * Android's part for the start command ({@link Launcher}): what the system has in place before the
 * app's Application starts, and the system's side of the app's services, queued jobs and media player.
 * The stand-in servers, other apps and the media provider are the ones the tests use.
 */
final class Host {
    /** The app's own services that run, by class name; those started (not stopped); the bindings. */
    private static final Map<String, Service> running = new LinkedHashMap<>();
    private static final Set<Service> started = new HashSet<>();
    private static final Map<ServiceConnection, Service> bound = new HashMap<>();
    private static final Map<Service, IBinder> binders = new HashMap<>();
    /** Work queued for the app's job services: the service and the work's intent. */
    private static final List<Object[]> jobs = new ArrayList<>();
    private static final java.util.concurrent.ExecutorService worker = Executors.newSingleThreadExecutor();
    private static int startId;

    private Host() {
    }

    /** The manifest's Application, started as Android starts it: the host's part comes before its onCreate. */
    public static class App extends RecorderApplication {
        @Override
        public void onCreate() {
            try {
                beforeStart(this);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    /** The statistics upload server, whose received events the start command prints at its end. */
    static TrackUploadServer statistics;
    /** The cloud sync server, whose records and files the start command prints at its end. */
    static CloudServer cloud;

    static void beforeStart(Application app) throws Exception {
        // The device language that -Dlocale=TAG names.
        Locale locale = Locale.forLanguageTag(System.getProperty("locale", ""));
        if (!locale.getLanguage().isEmpty()) {
            RuntimeEnvironment.setQualifiers("+" + locale.getLanguage() + (locale.getCountry().isEmpty() ? "" : "-r" + locale.getCountry()));
        }
        ConvertServer.start();
        cloud = new CloudServer();
        ConfigServer config = new ConfigServer();
        CloudEventRulesTest.publishPlaySettingRules(config);
        config.publish("recorder_convert_config", 1, "{\"isSupportWpsExport\":1}");
        new HttpDnsServer();
        statistics = new TrackUploadServer("", "");
        // Two survey cards of one content type, whose rule keeps them away for 7 days once one is closed, and one of another.
        SurveyServer survey = new SurveyServer();
        survey.card(301, QuestionnaireCardTestKt.surveyCard(301), 1);
        survey.card(302, QuestionnaireCardTestKt.surveyCard(302), 1);
        survey.card(303, QuestionnaireCardTestKt.surveyCard(303, "Card1", "", 3, "Another survey"), 1);
        survey.antiFatigue(2, 1, 1, 3, 7);
        RecordingFixture.mountStorage();
        // All-files access is off until the user turns it on in the system's screen.
        Shadows.shadowOf(app.getSystemService(android.app.AppOpsManager.class)).setMode(android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                android.os.Binder.getCallingUid(), app.getPackageName(), android.app.AppOpsManager.MODE_DEFAULT);
        RecordingFixture.addRawAudioDecoder();
        onWifi(app);
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        for (ProviderInfo provider : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            @SuppressWarnings("unchecked")
            Class<ContentProvider> type = (Class<ContentProvider>) Class.forName(provider.name);
            Robolectric.buildContentProvider(type).create(provider);
        }
        SummaryBridgeTest.installSummaryAndNotesApps();
        installGalleryAndCamera(app);
        if (Boolean.getBoolean("recordmodes")) {
            // -Drecordmodes=true: audio hardware with the standard, meeting and interview modes.
            app.getSystemService(AudioManager.class).setParameters("local_record_mode_switch=enable");
        }
        for (String path : System.getProperty("files", "").split(",")) {
            if (!path.trim().isEmpty()) {
                // PATH=FOLDER puts the file into that folder of Music/Recordings.
                String[] file = path.trim().split("=", 2);
                scan(app, new File(file[0]), file.length > 1 ? file[1] : "Standard Recordings");
            }
        }
    }

    /** Each record the cloud server holds: its recording's path, and the size and MD5 of the file it holds for it. */
    static List<String> cloudHoldings() {
        List<String> held = new ArrayList<>();
        for (com.google.gson.JsonObject record : cloud.getRecords().all()) {
            com.google.gson.JsonObject fields = com.google.gson.JsonParser.parseString(record.get("fields").getAsString()).getAsJsonObject();
            com.google.gson.JsonArray infos = record.getAsJsonArray("fileInfos");
            server.cloud.CloudFileRoutes.StoredFile file = infos == null || infos.size() == 0 ? null
                    : cloud.getFiles().getStored().get(infos.get(0).getAsJsonObject().get("ocloudId").getAsString());
            held.add(fields.get("relativePath").getAsString() + (file == null ? ": no file" : ": " + file.getBytes().length + " bytes, MD5 " + file.getMd5()));
        }
        return held;
    }

    /** The phone is on its home Wi-Fi, connected and validated (the platform's default here is mobile data). */
    private static void onWifi(Application app) {
        android.net.ConnectivityManager net = app.getSystemService(android.net.ConnectivityManager.class);
        Shadows.shadowOf(net).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        android.net.NetworkCapabilities wifi = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(wifi).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI);
        Shadows.shadowOf(wifi).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(wifi).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        Shadows.shadowOf(net).setNetworkCapabilities(net.getActiveNetwork(), wifi);
    }

    /**
     * Copies a user's audio file into a recordings folder and puts its row in the media store, as
     * the media scanner would (a relative path is taken from the repository's root).
     */
    static void scan(Application app, File source, String folder) throws IOException {
        if (!source.isAbsolute()) {
            source = new File("../..", source.getPath());
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "Music/Recordings/" + folder);
        dir.mkdirs();
        File file = new File(dir, source.getName());
        Files.copy(source.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        String name = file.getName();
        String type = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        ContentValues row = new ContentValues();
        row.put(MediaStore.Audio.Media.DATA, file.getPath());
        row.put(MediaStore.Audio.Media.DISPLAY_NAME, name);
        row.put(MediaStore.Audio.Media.TITLE, name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        row.put(MediaStore.Audio.Media.RELATIVE_PATH, "Music/Recordings/" + folder + "/");
        row.put(MediaStore.Audio.Media.MIME_TYPE, type.equals("wav") ? "audio/x-wav" : type.equals("mp3") ? "audio/mpeg" : "audio/" + type);
        row.put(MediaStore.Audio.Media.SIZE, file.length());
        row.put(MediaStore.Audio.Media.DATE_ADDED, file.lastModified() / 1000);
        row.put(MediaStore.Audio.Media.DATE_MODIFIED, file.lastModified() / 1000);
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
    }

    /** Another app deletes the recording of that file name through the media store, which removes its file and its row. */
    static void remove(Application app, String name) {
        if (app.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.DISPLAY_NAME + " = ?", new String[] {name}) == 0) {
            System.out.println("(no recording named " + name + " to remove)");
        }
    }

    /** The gallery's one picture (its media store row) and the presses on the gallery's and the camera's screens. */
    private static Uri picture;
    private static final String PICTURE = "IMG_0001.jpg";
    private static final String SHUTTER = "Shutter";
    private static final ComponentName GALLERY = new ComponentName("com.coloros.gallery3d", "com.coloros.gallery3d.PickActivity");
    private static final ComponentName CAMERA = new ComponentName("com.oplus.camera", "com.oplus.camera.CaptureActivity");

    /**
     * The phone's gallery, whose picker answers with the picture it holds (written here and in the media
     * store, as a photo taken earlier), and its camera, which writes a photo where it is asked to.
     */
    private static void installGalleryAndCamera(Application app) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + PICTURE);
        file.getParentFile().mkdirs();
        photo(new FileOutputStream(file));
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, file.getPath());
        row.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera/");
        row.put(MediaStore.Images.Media.DATE_TAKEN, file.lastModified());
        picture = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        ShadowPackageManager packages = Shadows.shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(GALLERY);
        packages.addIntentFilterForActivity(GALLERY, new IntentFilter(Intent.ACTION_PICK, "image/*"));
        packages.addActivityIfNotPresent(CAMERA);
        packages.addIntentFilterForActivity(CAMERA, new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE));
    }

    /** A photo: 640x480, a sky over a field, as JPEG. */
    private static void photo(OutputStream out) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(120, 170, 230));
        Paint field = new Paint();
        field.setColor(Color.rgb(90, 160, 70));
        canvas.drawRect(0, 300, 640, 480, field);
        try (OutputStream file = out) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, file);
        }
    }

    /** What can be pressed on another app's screen for this intent: the gallery's picture, the camera's shutter. */
    static String presses(Intent intent) {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        String app = info == null ? "" : info.activityInfo.name;
        return app.equals(GALLERY.getClassName()) ? PICTURE : app.equals(CAMERA.getClassName()) ? SHUTTER : null;
    }

    /** The result that the gallery or the camera gives for that press on its screen (RESULT_OK); null for none. */
    static Intent answer(Intent intent, String press) throws IOException {
        if (!press.equals(presses(intent))) {
            return null;
        }
        if (press.equals(PICTURE)) {
            return new Intent().setData(picture);
        }
        Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        photo(RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output));
        return new Intent();
    }

    /** The app's own service that the intent names or resolves to through the manifest; null for another app's. */
    private static ComponentName own(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        if (info == null || !app.getPackageName().equals(info.serviceInfo.packageName)) {
            return null;
        }
        return new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
    }

    /** The running service of that class, created (onCreate) if it is not running. */
    @SuppressWarnings("unchecked")
    private static Service service(ComponentName name) {
        return running.computeIfAbsent(name.getClassName(), type -> {
            try {
                return Robolectric.buildService((Class<Service>) Class.forName(type)).create().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * After the app's threads have run: queued work goes to its job services, and a service that
     * stopped (stopSelf or stopService) and that nothing is bound to is destroyed.
     */
    static void afterIdle() throws Exception {
        while (!jobs.isEmpty()) {
            Object[] job = jobs.remove(0);
            Service service = service((ComponentName) job[0]);
            java.lang.reflect.Method work = androidx.core.app.JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
            work.setAccessible(true);
            // The job service's work runs on a worker thread, as JobIntentService runs it.
            Future<?> done = worker.submit(() -> work.invoke(service, job[1]));
            while (!done.isDone()) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            done.get();
            ((JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE)).cancel((Integer) job[2]);
        }
        for (Service service : new ArrayList<>(running.values())) {
            if (Shadows.shadowOf(service).isStoppedBySelf()) {
                started.remove(service);
            }
            if (!started.contains(service) && !bound.containsValue(service)) {
                running.values().remove(service);
                binders.remove(service);
                service.onDestroy();
            }
        }
    }

    /** The system's side of the app's Context: the app's own services run as Android runs them. */
    @Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
    public static class Services extends ShadowContextImpl {
        @Implementation
        @Override
        protected ComponentName startService(Intent intent) {
            ComponentName name = own(intent);
            if (name == null) {
                return super.startService(intent);
            }
            post(() -> {
                Service service = service(name);
                started.add(service);
                service.onStartCommand(intent, 0, ++startId);
            });
            return name;
        }

        @Implementation
        @Override
        protected ComponentName startForegroundService(Intent intent) {
            return own(intent) == null ? super.startForegroundService(intent) : startService(intent);
        }

        @Implementation
        @Override
        protected boolean stopService(Intent intent) {
            ComponentName name = own(intent);
            if (name == null) {
                return super.stopService(intent);
            }
            return started.remove(running.get(name.getClassName()));
        }

        @Implementation
        @Override
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            ComponentName name = own(intent);
            if (name == null) {
                return super.bindService(intent, connection, flags);
            }
            post(() -> {
                Service service = service(name);
                bound.put(connection, service);
                IBinder binder = binders.computeIfAbsent(service, s -> s.onBind(intent));
                connection.onServiceConnected(name, binder);
            });
            return true;
        }

        @Implementation
        @Override
        protected boolean bindService(Intent intent, int flags, Executor executor, ServiceConnection connection) {
            return own(intent) == null ? super.bindService(intent, flags, executor, connection)
                    : bindService(intent, connection, flags);
        }

        @Implementation
        @Override
        protected void unbindService(ServiceConnection connection) {
            Service service = bound.remove(connection);
            if (service == null) {
                super.unbindService(connection);
            } else if (!bound.containsValue(service)) {
                service.onUnbind(new Intent());
            }
        }
    }

    /** The job scheduler: work queued for one of the app's job services is handed to it (see afterIdle). */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class Jobs extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem work) {
            jobs.add(new Object[] {job.getService(), work.getIntent(), job.getId()});
            return super.enqueue(job, work);
        }
    }

    /**
     * The audio hardware's parameters, one set for the device: "key=value" pairs set, and those of the
     * keys asked for answered (";" between pairs); a key the hardware does not know gets no answer.
     */
    @Implements(AudioManager.class)
    public static class Audio extends ShadowAudioManager {
        private static final Map<String, String> parameters = new HashMap<>();

        @Implementation
        @Override
        protected void setParameters(String pairs) {
            for (String pair : pairs.split(";")) {
                String[] keyValue = pair.split("=", 2);
                if (keyValue.length == 2) {
                    parameters.put(keyValue[0], keyValue[1]);
                }
            }
        }

        @Implementation
        @Override
        protected String getParameters(String keys) {
            List<String> answer = new ArrayList<>();
            for (String key : keys.split(";")) {
                if (parameters.containsKey(key)) {
                    answer.add(key + "=" + parameters.get(key));
                }
            }
            return String.join(";", answer);
        }
    }

    /** The system's media player: plays what the app hands it for the file's own (WAV) length. */
    @Implements(android.media.MediaPlayer.class)
    public static class Player extends PlaybackPlayerTest.SpeedShadowMediaPlayer {
        @Implementation
        @Override
        protected void setDataSource(Context context, Uri uri) throws IOException {
            long duration = 0;
            try (ParcelFileDescriptor file = context.getContentResolver().openFileDescriptor(uri, "r")) {
                Long wav = RecordingFixture.wavDurationMs(new FileInputStream(file.getFileDescriptor()).getChannel());
                duration = wav == null ? 0 : wav;
            } catch (Exception e) {
                // not a file this device can read: no length
            }
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri), new ShadowMediaPlayer.MediaInfo((int) duration, 0));
            super.setDataSource(context, uri);
        }
    }

    /**
     * The microphone and the platform's encoder: the recorder hears silence and, when it stops,
     * has written what it heard (its time recording on the app's clock) into its output, as 8 kHz
     * PCM WAV whatever format was asked, which this host's retriever and player read.
     */
    @Implements(android.media.MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        private long heard;
        private long since = -1;

        @Implementation
        @Override
        protected void start() {
            super.start();
            since = SystemClock.uptimeMillis();
        }

        @Implementation
        protected void pause() {
            heard += since < 0 ? 0 : SystemClock.uptimeMillis() - since;
            since = -1;
        }

        @Implementation
        protected void resume() {
            since = SystemClock.uptimeMillis();
        }

        @Implementation
        @Override
        protected void stop() {
            pause();
            byte[] wav = RecordingFixture.wavBytes(new byte[(int) (heard * 16)], 8000);
            heard = 0;
            try {
                if (getOutputPath() != null) {
                    Files.write(new File(getOutputPath()).toPath(), wav);
                } else {
                    new FileOutputStream(getOutputFileDescriptor()).getChannel().write(java.nio.ByteBuffer.wrap(wav), 0);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            super.stop();
        }
    }
}
