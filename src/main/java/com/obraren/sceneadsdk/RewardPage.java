/*
 * Base for the reward dialog's pages. The constructor inflates the shared layout, keeps its
 * message view for each subclass's bindData and wires the close control to the callback's
 * requestClose. Subclasses only choose the message text.
 */
package com.obraren.sceneadsdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obraren.sceneadsdk.base.beans.AdModuleExcitationBean;

/**
 * A page of the day's reward dialog: a view from the reward page layout whose close control asks the dialog to close.
 */
public abstract class RewardPage {

    protected final Context context;

    protected final TextView messageView;

    private final View view;

    public RewardPage(Context context, ViewGroup parent, RewardDialogCallback callback) {
        this.context = context;
        // attachToRoot is false, so the view is not added to parent; whoever calls getView must
        // add it.
        view = LayoutInflater.from(context).inflate(R.layout.scenesdk_reward_page, parent, false);
        messageView = view.findViewById(R.id.reward_page_message);
        view.findViewById(R.id.reward_page_close).setOnClickListener(v -> callback.requestClose());
    }

    public View getView() {
        return view;
    }

    public abstract void bindData(AdModuleExcitationBean excitationBean);
}
