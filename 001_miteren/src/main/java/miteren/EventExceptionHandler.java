package miteren;

import com.google.common.eventbus.SubscriberExceptionContext;
import com.google.common.eventbus.SubscriberExceptionHandler;

/** Makes errors of the mod's event subscribers visible in the log. */
final class EventExceptionHandler implements SubscriberExceptionHandler {
	public EventExceptionHandler() {
	}

	@Override
	public void handleException(Throwable exception, SubscriberExceptionContext context) {
		AsmUtil.logError(Logs.generalLog, "Exception in event handler %s.", context.getSubscriberMethod(), exception);
	}
}
