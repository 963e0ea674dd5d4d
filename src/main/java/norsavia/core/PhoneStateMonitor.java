/*
 * Keeps one process-wide monitor of SMS and call activity that passes events to prioritized
 * listeners and records them. Registering the first SMS or call listener turns on the matching
 * content observers, telephony callbacks and background threads, and removing the last one turns
 * the observers and callbacks off again. dispatchEvent stores events with action 0 in history
 * collections and offers each event to listeners in priority order until one claims it. isBlocked
 * runs the same dispatch for a single incoming SMS and caches the verdict per event.
 */
package norsavia.core;

import android.content.Context;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.norsavia.antispam.CallFilterEventOrigin;
import com.norsavia.cellmon.CheckedSmsEventCache;
import com.norsavia.shared.cellmon.SMSReceiver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class PhoneStateMonitor {
	/**
	 * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
	 */
	private static volatile PhoneStateMonitor instance;
	/* package */final Context context;

	// SMS activity
	private final ArrayList<SmsListener> smsListeners = new ArrayList<SmsListener>();
	/* package */ final InboxSmsObserver smsObserver = new InboxSmsObserver(this);
	private final SentSmsObserver callObserver = new SentSmsObserver(this);
	private SMSReceiver smsReceiver;
	/**
	 * Set only after every receiver registration succeeds, so a failed register call can be
	 * retried.
	 */
	private volatile boolean registered;

	// Call log entries
	private final ArrayList<CallListener> callListeners = new ArrayList<CallListener>();
	/* package */ final CallLogObserver callLogObserver = new CallLogObserver(this);
	private final TelephonyListenerRegistrar phoneStateListener = new TelephonyListenerRegistrar(this);

	/* package */ final Map<FilterHandler, CallListener> callListenerMap = new HashMap<FilterHandler, CallListener>();
	/* package */ final Map<FilterHandler, SmsListener> smsListenerMap = new HashMap<FilterHandler, SmsListener>();
	/**
	 * Reads and writes of both history collections in this class synchronize on the collection
	 * itself.
	 */
	public final Collection<CallEvent> callLogEntries = new ArrayList<CallEvent>();
	public final Collection<SmsEvent> smsEntries = new ArrayList<SmsEvent>();

	/* Cache of already checked SMS events */
	private final Map<SmsEvent, Boolean> checkedNumbers = new CheckedSmsEventCache(this, 3);

	public static final String COUNTRY_ISO = "countryiso";

	public static PhoneStateMonitor getInstance(Context context) {
		if (instance == null) {
			synchronized (PhoneStateMonitor.class) {
				if (instance == null) {
					// Only the application context is kept, so the singleton holds no activity or
					// service context.
					instance = new PhoneStateMonitor(context.getApplicationContext());
				}
			}
		}

		return instance;
	}

	/**
	 * Keeps lists in descending priority by inserting the entry before the first element with a
	 * strictly lower priority, so equal priorities keep registration order. Example: adding a 3 to
	 * priorities 5,3,3 gives 5,3,3,3, while a new 4 goes in at index 1.
	 */
	private static <T extends SortableEntry> void insertSorted(T entry, ArrayList<T> entries) {
		final int entryPriority = entry.getPriority();

		boolean insertAtBack = true;

		for (int i = 0; i < entries.size(); ++i) {
			if (entryPriority > entries.get(i).getPriority()) {
				entries.add(i, entry);
				insertAtBack = false;
				break;
			}
		}

		if (insertAtBack) {
			entries.add(entry);
		}
	}

	private synchronized void unregisterSmsListener(SmsListener smsListener) {
		smsListeners.remove(smsListener);

		// The observers are dropped only when the last SMS listener leaves.
		if (smsListeners.isEmpty()) {
			context.getContentResolver().unregisterContentObserver(smsObserver);
			context.getContentResolver().unregisterContentObserver(callObserver);
		}
	}

	private synchronized void unregisterCallListener(CallListener callListener) {
		callListeners.remove(callListener);

		if (callListeners.isEmpty()) {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// LISTEN_NONE stops the telephony callbacks once no call listener is left.
			phoneStateListener.registerListener(telephonyManager, PhoneStateListener.LISTEN_NONE);
			context.getContentResolver().unregisterContentObserver(callLogObserver);
		}
	}

	private synchronized void registerSmsListener(SmsListener smsListener) {
		insertSorted(smsListener, smsListeners);

		// Only the first listener starts the registration thread and the inbox and sent-SMS
		// observers. If any step throws, the listener is taken out again and the exception is
		// rethrown.
		if (smsListeners.size() == 1) {
			try {
				new Thread(new RegistrationTask(this)).start();
				context.getContentResolver().registerContentObserver(SmsProviderUris.INBOX_URI, true, smsObserver);
				context.getContentResolver().registerContentObserver(SmsProviderUris.SENT_URI, true, callObserver);
			} catch (Exception e) {
				smsListeners.remove(smsListener);
				throw e;
			}
		}
	}

	private synchronized void registerCallListener(CallListener callListener) {
		insertSorted(callListener, callListeners);

		// The first call listener turns on call-state and service-state callbacks, a call log scan
		// thread and the call log observer. A failure removes the listener and rethrows.
		if (callListeners.size() == 1) {
			try {
				TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				int listenerMask = PhoneStateListener.LISTEN_CALL_STATE | PhoneStateListener.LISTEN_SERVICE_STATE;
				phoneStateListener.registerListener(telephonyManager, listenerMask);
				new Thread(new CallLogScanTask(this)).start();
				context.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, callLogObserver);
			} catch (Exception e) {
				callListeners.remove(callListener);
				throw e;
			}
		}
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			// Exceptions are swallowed because the receiver may be null or may never have been
			// registered.
			context.unregisterReceiver(smsReceiver);
		} catch (Exception e) {
			//ignore if receiver is not registered
		}
		super.finalize();
	}

	public Iterator<SmsEvent> iterateSmsEntries() {
		// The lock covers only creating the iterator; the iteration itself runs without it.
		synchronized (smsEntries) {
			return Collections.unmodifiableCollection(smsEntries).iterator();
		}
	}

	@Deprecated
	public synchronized void unregisterListener(FilterHandler handler) {
		// Both lookups use the handler maps, so a handler with no map entry passes null to the
		// unregister helpers.
		unregisterCallListener(callListenerMap.get(handler));
		unregisterSmsListener(smsListenerMap.get(handler));
	}

	public Iterator<CallEvent> iterateCallLogEntries() {
		synchronized (callLogEntries) {
			return Collections.unmodifiableCollection(callLogEntries).iterator();
		}
	}

	public final void register(Context context, List<Integer> dataPortsForMonitorSmsEvents) {
		// After a successful call, later calls do nothing, even with different ports.
		if (registered) {
			return;
		}
		smsReceiver = new SMSReceiver();
		try {
			context.registerReceiver(smsReceiver, SMSReceiver.createSmsFilter());
			// Besides the general SMS filter, the same receiver is registered once for each listed
			// data port; a null list skips this step.
			if (null != dataPortsForMonitorSmsEvents) {
				for (Integer portNumber : dataPortsForMonitorSmsEvents) {
					context.registerReceiver(smsReceiver, SMSReceiver.createDataSmsFilter(portNumber));
				}
			}
			registered = true;
		} catch (Exception e) {
			// ignore registration failures
			try {
				// On any failure the receiver is unregistered again and registered stays false.
				context.unregisterReceiver(smsReceiver);
			} catch (Exception ignored) {
				// receiver was not registered
			}
		}
	}

	@Deprecated
	public synchronized void registerListener(FilterHandler handler) {
		try {
			CallListener callListener = callListenerMap.get(handler);

			if (callListener == null) {
				// A handler without a stored listener gets a new one.
				callListener = new CallListenerFactory(this, handler);
			}

			registerCallListener(callListener);

			SmsListener smsListener = smsListenerMap.get(handler);

			if (smsListener == null) {
				smsListener = new SmsListenerFactory(this, handler);
			}

			registerSmsListener(smsListener);
		} catch (Exception e) {
			// Any failure undoes both registrations for this handler and rethrows the exception.
			unregisterListener(handler);
			throw e;
		}
	}

	private PhoneStateMonitor(Context context) {
		this.context = context;
	}

	synchronized void dispatchEvent(FilterEvent event) {
		if (event instanceof CallEvent) {
			CallEvent call = (CallEvent)event;
			// Only events with action 0 go into the history, but every event still reaches the
			// listeners.
			if (call.action == 0) {
				synchronized (callLogEntries) {
					callLogEntries.add(call);
				}
			}

			// Listeners run in priority order, and the first one that returns true keeps the rest
			// from seeing the event.
			for (int i = 0; i < callListeners.size(); ++i) {
				if (callListeners.get(i).onCallEvent((CallEvent)event)) {
					break;
				}
			}
		}

		if (event instanceof SmsEvent) {
			SmsEvent sms = (SmsEvent)event;
			if (sms.action == 0) {
				synchronized (smsEntries) {
					smsEntries.add(sms);
				}
			}

			for (int i = 0; i < smsListeners.size(); ++i) {
				if (smsListeners.get(i).onSmsEvent((SmsEvent)event)) {
					break;
				}
			}
		}
	}

	public boolean isBlocked(String number, String body){
		SmsEvent smsEvent = new SmsEvent(context, CallFilterEventOrigin.SMSBroadcastReceiver);
		smsEvent.date = base.util.time.clock.KeyBuilder.currentTime();
		smsEvent.number = number;
		smsEvent.action = 0;
		smsEvent.body = body;

		// The cache is checked first. An unseen event is dispatched and its handled flag is
		// stored. A cached true verdict runs execute on the new event without dispatching, and a
		// cached false does nothing.
		if(!checkedNumbers.containsKey(smsEvent)){
			dispatchEvent(smsEvent);
			synchronized (checkedNumbers) {
				checkedNumbers.put(smsEvent, smsEvent.handled);
			}
		} else if (checkedNumbers.get(smsEvent)) {
			smsEvent.execute();
		}
		return smsEvent.handled;
	}

	public void clearCallLogEntries() {
		synchronized (callLogEntries) {
			for (Iterator<CallEvent> iter = callLogEntries.iterator(); iter.hasNext();) {
				CallEvent entry = iter.next();
				// Each entry restores its stream volume before it leaves the history.
				entry.restoreStreamVolume();
				iter.remove();
			}
		}
	}
}
