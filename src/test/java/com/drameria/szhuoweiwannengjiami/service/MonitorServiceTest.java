/*
 * Tests the app-lock monitor by faking the running task and process lists and then polling for the
 * validation screen the service starts. A locked app at the front is asked for every time until
 * the right password lets it through, and another app at the front ends that pass. With
 * validate-every-time off, a validated app stays open until its process is gone. Destroying the
 * service ends the polling thread and starts the service again. The validation screen shows the
 * app, refuses a wrong password and sends Back to the home screen. After each test the polling
 * thread is stopped and joined.
 */
package com.drameria.szhuoweiwannengjiami.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drameria.szhuoweiwannengjiami.AppSelectActivityTest;
import com.drameria.szhuoweiwannengjiami.ValidateActivity;
import com.drameria.szhuoweiwannengjiami.entity.Program;
import com.drameria.szhuoweiwannengjiami.util.ConstantUtil;
import com.drameria.szhuoweiwannengjiami.util.DataBaseUtil;
import com.drameria.szhuoweiwannengjiami.util.IntentManagerUtil;
import com.le17.btjmds.AppTestBase;
import com.le17.btjmds.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

public class MonitorServiceTest extends AppTestBase {

	/**
	 * The locked app used throughout; it is stored with status 1.
	 */
	private static final String BANK = "com.example.bank";
	private final Application app = RuntimeEnvironment.getApplication();
	private MonitorService service;

	/**
	 * Stops the polling loop and waits up to 2 s for its thread, so that it cannot start screens
	 * during the next test.
	 */
	@After
	public void joinMonitor() throws Exception {
		MonitorService.setRun(false);
		if (service != null) {
			((Thread) ReflectionHelpers.getField(service, "mainThread")).join(2000);
		}
	}

	/**
	 * Installs the package and stores it as app type 1 with the given status: 1 is locked and 2 is
	 * not.
	 */
	private void store(String pkg, int status) {
		AppSelectActivityTest.install(pkg, pkg, false);
		Program p = new Program();
		p.setName(pkg);
		p.setProcessName(pkg);
		p.setAppType(1);
		p.setStatus(status);
		DataBaseUtil.getInstanse(app).insert(p);
	}

	/**
	 * Makes pkg's activity the top of the only listed task, which is the app the monitor sees at
	 * the front.
	 */
	private void front(String pkg) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(pkg, pkg + ".Main");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/**
	 * Lists these processes as running, with pids 1..n in order.
	 */
	private void running(String... processes) {
		ActivityManager.RunningAppProcessInfo[] infos = new ActivityManager.RunningAppProcessInfo[processes.length];
		for (int i = 0; i < processes.length; i++) {
			infos[i] = new ActivityManager.RunningAppProcessInfo(processes[i], i + 1, new String[] { processes[i] });
		}
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(infos));
	}

	/** The app starts the monitor the way LoginActivity and PasswordModifyActivity do. */
	private void startMonitor() {
		// Takes the service intent from the app's own starter, then creates the service and
		// delivers it with flags 0 and start id 1.
		IntentManagerUtil.startMonitorService(app);
		Intent started = shadowOf(app).getNextStartedService();
		service = Robolectric.buildService(MonitorService.class, started).create().startCommand(0, 1).get();
	}

	/** The validation the monitor starts within waitMs, or null. */
	private Intent validation(long waitMs) throws Exception {
		// Polls until the deadline, idling the main looper every 20 ms. It returns the first
		// started screen, which must be the validation screen, or null if none was started in
		// time.
		for (long end = System.currentTimeMillis() + waitMs; System.currentTimeMillis() < end;) {
			ShadowLooper.idleMainLooper();
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				assertEquals(ValidateActivity.class.getName(), next.getComponent().getClassName());
				return next;
			}
			Thread.sleep(20);
		}
		return null;
	}

	/**
	 * Builds the validation screen for this intent, enters the password and submits it.
	 */
	private ValidateActivity submit(Intent validation, String password) {
		ValidateActivity activity = Robolectric.buildActivity(ValidateActivity.class, validation).setup().get();
		((EditText) activity.findViewById(R.id.login_input)).setText(password);
		activity.findViewById(R.id.login_submit_button).performClick();
		return activity;
	}

	@Test
	public void lockedAppAtFrontAsksEveryTimeUntilPasswordLetsItThrough() throws Exception {
		store(BANK, 1);
		store("com.example.notes", 2);
		front("com.example.notes");
		startMonitor();
		// The front app has status 2, so no validation is started.
		assertNull(validation(400));

		front(BANK);
		Intent validation = validation(10000);
		assertNotNull(validation);
		assertEquals(BANK, validation.getStringExtra(ConstantUtil.VALIDATE_PACKAGE_NAME));
		// The screen is started from a service, so it must carry FLAG_ACTIVITY_NEW_TASK.
		assertTrue((validation.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// The app's own screen is at the front while the user types. The right password finishes
		// it, and the bank is then let through without a new ask.
		front(app.getPackageName());
		assertTrue(submit(validation, "123456").isFinishing());
		front(BANK);
		assertNull(validation(400));
		// Another app at the front ends the pass.
		front("com.example.notes");
		// The result is ignored; this only gives the monitor time to see another app at the front.
		validation(400);
		front(BANK);
		assertNotNull(validation(10000));
	}

	@Test
	public void notEveryTimeValidatedAppStaysOpenUntilItExits() throws Exception {
		// Turns off validate-every-time, then waits up to 10 s (500 × 20 ms) for the monitor to
		// load that setting.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("validate_every_time", false).commit();
		store(BANK, 1);
		// The bank's process is listed as running, which keeps its pass alive.
		running(app.getPackageName(), BANK);
		front(app.getPackageName());
		startMonitor();
		for (int i = 0; i < 500 && ConstantUtil.system.isValidateEveryTime(); i++) {
			Thread.sleep(20);
		}

		Intent validation = new Intent(app, ValidateActivity.class).putExtra(ConstantUtil.VALIDATE_PACKAGE_NAME, BANK);
		assertTrue(submit(validation, "123456").isFinishing());
		// The right password puts the bank on the validated list, so it is not asked again while
		// at the front.
		assertTrue(MonitorService.getValidatedList().contains(BANK));
		front(BANK);
		assertNull(validation(400));

		// The bank exits: the home screen comes to the front.
		front("com.example.home");
		// The bank's process disappears, and the monitor must drop it from the validated list
		// within about 10 s.
		running(app.getPackageName());
		for (int i = 0; i < 500 && MonitorService.getValidatedList().contains(BANK); i++) {
			Thread.sleep(20);
		}
		assertFalse(MonitorService.getValidatedList().contains(BANK));
		front(BANK);
		assertNotNull(validation(10000));
	}

	@Test
	public void noTaskListedKeepsPollingUntilLockedAppIsAtFront() throws Exception {
		// No task is listed at all, and the monitor must keep polling without asking.
		store(BANK, 1);
		startMonitor();
		assertNull(validation(400));
		front(BANK);
		assertNotNull(validation(10000));
	}

	@Test
	public void destroyEndsThePollingThreadAndStartsTheMonitorAgain() throws Exception {
		front("com.example.notes");
		startMonitor();
		// Reads the polling thread from the mainThread field. Clearing the started services first
		// means the next one checked is the one started by onDestroy.
		Thread polling = ReflectionHelpers.getField(service, "mainThread");
		shadowOf(app).clearStartedServices();
		service.onDestroy();
		polling.join(2000);
		assertFalse(polling.isAlive());
		assertEquals(MonitorService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void validateShowsTheAppRejectsWrongPasswordAndBackGoesHome() {
		AppSelectActivityTest.install(BANK, "Bank", false);
		// The app name extra is empty, yet the screen shows the installed label "Bank".
		Intent validation = new Intent(app, ValidateActivity.class).putExtra(ConstantUtil.VALIDATE_APP_NAME, "")
				.putExtra(ConstantUtil.VALIDATE_PACKAGE_NAME, BANK);
		ActivityController<ValidateActivity> controller = Robolectric.buildActivity(ValidateActivity.class, validation).setup();
		ValidateActivity activity = controller.get();
		assertEquals("Bank", ((TextView) activity.findViewById(R.id.validate_app_name)).getText().toString());
		assertNotNull(((ImageView) activity.findViewById(R.id.validate_app_icon)).getDrawable());

		((EditText) activity.findViewById(R.id.login_input)).setText("654321");
		activity.findViewById(R.id.login_submit_button).performClick();
		assertEquals(activity.getString(R.string.mystr_1381326603051), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// A wrong password leaves validatedStr empty, so nothing is let through.
		assertEquals("", ReflectionHelpers.getStaticField(MonitorService.class, "validatedStr"));

		// Back starts a home-category intent and finishes the validation screen.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertTrue(activity.isFinishing());
	}
}
