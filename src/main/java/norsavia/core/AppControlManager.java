/*
 * Decides whether to allow or block apps as the set of tracked apps changes, and opens a blocking
 * activity when the outcome is Block. The decision combines a legacy or an extended policy, a
 * package-prefix rule and the stored black and white lists. The constructor checks the license,
 * loads storage and builds its lists around one lock, which setMode and onAppsChanged also hold.
 * start hooks this manager into the app tracking controller and, when the categorizer is enabled,
 * queues a categorization pass on a single-thread executor. stop ends tracking and shuts that
 * executor down, and a later start builds a new one.
 */
package norsavia.core;

import android.content.Context;
import android.content.Intent;

import com.dorrarex.components.apptracking.AppTrackingController;
import com.norsavia.appcategorizer.AppCategoryResolver;
import com.norsavia.appcontrol.AppControlAction;
import com.norsavia.appcontrol.AppControlCallback;
import com.norsavia.appcontrol.AppControlListener;
import com.norsavia.appcontrol.AppControlMode;
import com.norsavia.appcontrol.AppControlPolicy;
import com.norsavia.appcontrol.LegacyAppControlPolicy;
import com.norsavia.appcontrol.impl.AppControlItemImpl;
import com.norsavia.appcontrol.impl.AppControlStorage;
import com.norsavia.internal.AppControlConfigurator;
import com.norsavia.license.LicenseChecker;
import com.norsavia.license.SdkLicenseViolationException;
import com.norsavia.shared.persist.Persister;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AppControlManager implements AppsChangeListener {

	/* package */ final Context context;
	private LegacyAppControlPolicy listener;
	private AppControlPolicy extendedListener;
	private final Object lock = new Object();
	private final AppControlStorage storage;
	private final AppControlCallback blackList;
	private final AppControlCallback whiteList;
	private final AppTrackingController appTrackingController;
	private boolean started;

	private ThreadPoolExecutor executor;
	private Runnable categorizeTask;
	private Intent blockingIntent;


	/**
	 * Categorizes a single package through the shared resolver. An IOException is swallowed, so
	 * the caller gets no sign of failure.
	 */
	public static void categorizeApp(String packageName) {
		try {
			AppCategoryResolver.getInstance().categorize(packageName);
		} catch (IOException e) {
			// ignore
		}
	}


	public AppControlManager(Persister persister, Context context) throws SdkLicenseViolationException {
		LicenseChecker.checkLicense();
		this.context = context;
		this.storage = AppControlStorage.newInstance(context, persister);
		blackList = new AppControlList(storage.getBlackList(), lock);
		// The white list, executor and categorize task exist only when the categorizer is enabled;
		// otherwise all three stay null.
		whiteList = AppControlConfigurator.isAppCategorizerEnabled() ? new AppControlList(storage.getWhiteList(), lock) : null;

		if(AppControlConfigurator.isAppCategorizerEnabled()) {
			// With one core thread, one maximum thread and an unbounded queue, categorization
			// tasks run strictly one at a time.
			executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
			categorizeTask = new AppCategorizeTask(this);
		}
		appTrackingController = new AppTrackingImpl(context);
	}


	/**
	 * Only AppControlItemImpl entries can match; any other implementation, or null, yields false.
	 */
	private static boolean matchesItem(final AppControlListener controlListener, final String packageName) {
		if (controlListener instanceof AppControlItemImpl) {
			final AppControlItemImpl item = (AppControlItemImpl) controlListener;
			return item.isSuitable(packageName);
		}

		return false;
	}

	/**
	 * Get list to black applications.
	 * @return List to black applications.
	 */
	public AppControlCallback getBlackList() {
		return blackList;
	}

	/**
	 * Get current mode.
	 * @return Current mode.
	 */
	public AppControlMode getMode() {
		return storage.getMode();
	}

	/**
	 * Get list to white applications. Method always returns null, if category resolver is disabled.
	 * @return List to white applications.
	 */
	public AppControlCallback getWhiteList() {
		return whiteList;
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * Save changed settings to a local database.
	 * @throws IOException If IOException occurs.
	 */
	public void saveChanges() throws IOException {
		 storage.save();
	}

	public void setBlockingIntent(Intent blockingIntent) {
		this.blockingIntent = blockingIntent;
	}

	public void setExtendedListener(AppControlPolicy listener) {
		this.extendedListener = listener;
	}

	public void setListener(LegacyAppControlPolicy listener) {
		this.listener = listener;
	}

	/**
	 * Set new mode. This method doesn't actually save changes to the local database.
	 * @param mode New mode.
	 */
	public void setMode(AppControlMode mode) {
		synchronized (lock) {
			// Without the categorizer only BlackList is accepted. Any other mode throws
			// IllegalArgumentException and leaves the stored mode unchanged.
			if (AppControlConfigurator.isAppCategorizerEnabled() || (mode == AppControlMode.BlackList)) {
				storage.setMode(mode);
			} else {
				// Only BlackList mode is supported.
				throw new IllegalArgumentException("App categorization is disabled by AppControlConfigurator. Only back list mode enabled");
			}
		}
	}

	/**
	 * Start tracking application changes.
	 */
	public void start() {
		if (!started) {
			// An executor that has been shut down accepts no work, so one left behind by stop is
			// replaced before queuing.
			if (AppControlConfigurator.isAppCategorizerEnabled() && executor.isShutdown()) {
				executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
			}
			// The queue check keeps the same task from being queued twice while an earlier pass is
			// still waiting.
			if(AppControlConfigurator.isAppCategorizerEnabled() && !executor.getQueue().contains(categorizeTask)){
				executor.execute(categorizeTask);
			}
			appTrackingController.setAppsChangeListener(this);
			appTrackingController.setAppEventListener(new AppEventListener());
			started = true;
		}
	}

	/**
	 * Stop tracking application changes.
	 */
	public void stop() {
		if (started) {
			appTrackingController.stopTracking();
			if (executor != null) {
				executor.shutdown();
			}
			started = false;
		}
	}

	@Override
	public final void onAppsChanged(Set<AppInfo2> oldState, Set<AppInfo2> newState) {
		synchronized (lock) {
			// An empty new state ends the call with no decision and no blocking intent.
			if (newState.isEmpty()) return;

			final String previous, current;
			// previous and current are the package names of the first element each set yields on
			// iteration. previous is null when there was no old state.
			if (oldState.isEmpty()) {
				previous = null;
			} else {
				previous = oldState.iterator().next().getPackageName();
			}
			current = newState.iterator().next().getPackageName();

			AppsSnapshot appsSnapshot = new AppsSnapshot(
					AppsInfoFactory.toAppsInfoMap(oldState),
					AppsInfoFactory.toAppsInfoMap(newState)
			);

			// A legacy policy takes precedence here; the extended policy is asked only when no
			// legacy policy is set.
			AppControlAction result = AppControlAction.Default;
			if (listener != null) {
				result = listener.evaluateInstall(previous, current);
			} else if (extendedListener != null) {
				result = extendedListener.evaluateLaunch(appsSnapshot);
			}
			// If every new app's package name starts with this application's own package name,
			// result becomes Allow and replaces the policy's answer. The first app that does not
			// match resets result to Default, sets the flag and stops the scan. Example: with host
			// package a.b and new apps a.b.x then c.d, result is Allow after a.b.x and Default at
			// c.d.
			boolean atLeastOneHasUnknownPackagePrefix = false;
			final String currentPackageName = context.getPackageName();
			for (AppInfo2 app : newState) {
				if (!app.getPackageName().startsWith(currentPackageName)) {
					atLeastOneHasUnknownPackagePrefix = true;
					result = AppControlAction.Default;
					break;
				}
				else {
					result = AppControlAction.Allow;
				}
			}

			if (atLeastOneHasUnknownPackagePrefix && result == AppControlAction.Default) {
				result = AppControlAction.Default;

				// Each new app is checked against the stored lists for the current mode. BlackList
				// allows an app unless it is listed, and WhiteList blocks it unless it is listed.
				// BothLists blocks a black-listed app, allows a white-listed one and otherwise
				// leaves Default. The loop stops at the first Block, so a later app cannot undo
				// it, while any other outcome is overwritten by the next app.
				for (AppInfo2 app : newState) {
					final String packageName = app.getPackageName();
					final AppControlMode mode = storage.getMode();
					switch (mode) {
					case BlackList:
						result = AppControlAction.Allow;
						for (AppControlListener listener : storage.getBlackList()) {
							if (matchesItem(listener, packageName)) {
								result = AppControlAction.Block;
								break;
							}
						}
						break;
					case WhiteList:
						result = AppControlAction.Block;
						for (AppControlListener listener : storage.getWhiteList()) {
							if (matchesItem(listener, packageName)) {
								result = AppControlAction.Allow;
								break;
							}
						}
						break;
					case BothLists:
						result = AppControlAction.Default;
						for (AppControlListener listener : storage.getBlackList()) {
							if (matchesItem(listener, packageName)) {
								result = AppControlAction.Block;
								break;
							}
						}
						if (result == AppControlAction.Default) {
							for (AppControlListener listener : storage.getWhiteList()) {
								if (matchesItem(listener, packageName)) {
									result = AppControlAction.Allow;
									break;
								}
							}
						}
						break;

					default:
						// Reached only for a mode value not handled above. The exception
						// propagates out of onAppsChanged with no decision applied.
						throw new IllegalStateException("Wrong mode");
					}

					if (result == AppControlAction.Block) break;
				}
			}

			// With no decision yet, both policies are asked about the launch; when both are set,
			// the extended policy's answer is the one kept.
			if (result == AppControlAction.Default) {
				if (listener != null) {
					result = listener.evaluateLaunch(previous, current);
				}
				if (extendedListener != null) {
					result = extendedListener.evaluateLaunch(appsSnapshot);
				}
			}

			// A Block is offered to the policies again through evaluateUpdate, and either may
			// change it. If the last answer is Default, the block stands.
			if (result == AppControlAction.Block) {
				if (listener != null) {
					result = listener.evaluateUpdate(previous, current);
				}
				if (extendedListener != null) {
					result = extendedListener.evaluateUpdate(appsSnapshot);
				}

				if (result == AppControlAction.Default) {
					result = AppControlAction.Block;
				}
			}

			// The blocking activity starts only when a Block survives every step and an intent was
			// set; otherwise the method ends with no further action.
			if (result == AppControlAction.Block && blockingIntent != null) {
				context.startActivity(blockingIntent);
			}
		}
	}
}
