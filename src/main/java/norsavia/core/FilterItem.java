package norsavia.core;

import com.norsavia.antispam.CallFilterEvent;

/**
 * Instances of this class contain a full description of a filter template. A template consists of
 * event type, phone mask and (optionally) message text mask.
 */
public final class FilterItem implements CallFilterEvent {
    public int eventType;
    public String bodyTextMask;
    public String phoneNumberMask;
    /**
     * Set only by AntiSpamFilter (1 black, 2 white). Both non-default constructors leave it 0.
     */
    public int filterType;

    /**
     * Create an instance of FilterItem.
     */
    public FilterItem() {
    }
    /**
     * Create an instance of FilterItem with the specified parameters.
     *
     * @param actionType event type.
     * @param bodyTextMask message text mask.
     * @param phoneNumberMask  phone number mask
     */
    public FilterItem(int actionType,String bodyTextMask,String phoneNumberMask) {
        eventType = actionType;
        this.bodyTextMask = bodyTextMask;
        this.phoneNumberMask = phoneNumberMask;
    }

    /**
     * Copy constructor.
     *
     * @param item original template.
     */
    public FilterItem(CallFilterEvent item) {
        // filterType is not copied, so the copy reports 0.
        this.bodyTextMask = item.getBodyTextMask();
        this.phoneNumberMask = item.getPhoneNumberMask();
        this.eventType = item.getEventType();
    }

    @Override
    public final String getBodyTextMask() {
        return this.bodyTextMask;
    }

    @Override
    public final int getEventType() {
        return this.eventType;
    }

    @Override
    public final int getFilterType() {
        return this.filterType;
    }

    @Override
    public final String getPhoneNumberMask() {
        return this.phoneNumberMask;
    }
}
