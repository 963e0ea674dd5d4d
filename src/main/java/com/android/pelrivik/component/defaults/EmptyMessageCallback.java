/*
 * The no-op MessageCallback that ComponentManager installs by default; its init, attach, message
 * and detach calls all do nothing.
 */
package com.android.pelrivik.component.defaults;

import android.content.Context;

public class EmptyMessageCallback implements MessageCallback
{
    @Override
    public void onInit()
    {

    }

    @Override
    public void onAttach(Context context)
    {

    }

    @Override
    public void onMessage(Context context, String message)
    {

    }

    @Override
    public void onDetach(Context context)
    {

    }
}
