package com.valrotix.adapters.trip_details;

import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valrotix.R;
import com.valrotix.models.ToDo;
import com.valrotix.utils.CLog;
import com.valrotix.utils.StringUtil;

public class ErrandTodoViewHolder extends BaseTripDetailViewHolder {

    private TextView mTasksTextView;

    private LinearLayout mContainerToDoLinearLayout;

    public ErrandTodoViewHolder(View view) {
        super(view);

        mTasksTextView = view.findViewById(R.id.tv_tasks);
        mContainerToDoLinearLayout = view.findViewById(R.id.container1);
    }

    @Override
    public void setData(int position) {
        super.setData(position);

        try {
            // Exactly one to-do uses the singular label; any other count, including zero, uses the
            // plural, for example 0 tasks or 3 tasks.
            if (mActionSheet.data.todos.size() == 1) {
                mTasksTextView.setText("1 " + mTripDetailActivity.getString(R.string.task));
            }
            else {
                mTasksTextView.setText(mActionSheet.data.todos.size() + " " + mTripDetailActivity.getString(R.string.tasks));
            }

            // Existing rows are cleared so rebinding a recycled holder does not duplicate or mix
            // checklists.
            mContainerToDoLinearLayout.removeAllViews();
            for (ToDo todo : mActionSheet.data.todos) {
                LayoutInflater inflater = mTripDetailActivity.getLayoutInflater();
                View view = inflater.inflate(R.layout.list_item_errand_todo_checklist, mContainerToDoLinearLayout, false);
                if (view != null) {
                    CheckBox cb = view.findViewById(R.id.checkbox1);
                    if (cb != null) {
                        // Checkboxes are read-only while the activity is in preview mode.
                        cb.setEnabled(!mTripDetailActivity.mIsPreviewMode);
                        // The checked state is applied before the listener is attached, so setting
                        // the initial state does not write back into the model.
                        cb.setChecked(todo.completed);
                        cb.setOnCheckedChangeListener(new OnToDoCheckChangeListener(todo));
                    }
                    TextView titleTextView = view.findViewById(R.id.textview9);
                    titleTextView.setText(todo.title);
                    titleTextView.setClickable(true);
                    titleTextView.setLinksClickable(true);
                    Linkify.addLinks(titleTextView, Linkify.ALL);
                    titleTextView.setAutoLinkMask(Linkify.ALL);

                    titleTextView.setLinkTextColor(ContextCompat.getColor(itemView.getContext(), R.color.dark_that_teal));
                    titleTextView.setMovementMethod(LinkMovementMethod.getInstance());

                    // The title is hidden when it is null or empty; the description below follows
                    // the same rule.
                    titleTextView.setVisibility(StringUtil.isNotNullNorEmpty(todo.title) ? View.VISIBLE : View.GONE);

                    TextView descriptionTextView = view.findViewById(R.id.textview10);
                    descriptionTextView.setText(todo.description);

                    descriptionTextView.setClickable(true);
                    descriptionTextView.setLinksClickable(true);
                    Linkify.addLinks(descriptionTextView, Linkify.ALL);
                    descriptionTextView.setAutoLinkMask(Linkify.ALL);

                    descriptionTextView.setLinkTextColor(ContextCompat.getColor(itemView.getContext(), R.color.dark_that_teal));
                    descriptionTextView.setMovementMethod(LinkMovementMethod.getInstance());

                    descriptionTextView.setVisibility(StringUtil.isNotNullNorEmpty(todo.description) ? View.VISIBLE : View.GONE);
                    mContainerToDoLinearLayout.addView(view);
                }
            }
        } catch (Exception ex){
            CLog.e(this, ex.getLocalizedMessage(), ex);
        }
    }
    private class OnToDoCheckChangeListener implements CompoundButton.OnCheckedChangeListener {

        private ToDo todo;

        public OnToDoCheckChangeListener(ToDo todo) {
            this.todo = todo;
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            try {
                todo.completed = b;
            } catch (Exception ex) {
                CLog.e(this, ex.getLocalizedMessage(), ex);
            }
        }
    }

}
