package app.dislike;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;
import com.evsarel.sdk.duotsdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Dislike dialog that lists the flattened filter words in the SDK's list view and, when a
 * personalization prompt exists, shows a tappable prompt row under the ids this class reports to
 * the base class.
 */
public class DislikeDialog extends TTDislikeDialogAbstract {

    /**
     * Both listeners are set through the setters below and may stay null, so every call site
     * checks for null first.
     */
    public OnFilterSelectedListener filterListener;
    public OnPromptClickListener promptListener;
    /**
     * Fixed in the constructor from flattenFilterWords, so it only holds words without second
     * options and is never null.
     */
    public final List<FilterWord> filterWords;
    public final PersonalizationPrompt personalizationPrompt;

    public DislikeDialog(Context context, DislikeInfo dislikeInfo) {
        super(context);
        filterWords = flattenFilterWords(dislikeInfo.getFilterWords());
        personalizationPrompt = dislikeInfo.getPersonalizationPrompt();
    }

    public static OnFilterSelectedListener getFilterListener(DislikeDialog dialog) {
        return dialog.filterListener;
    }

    public static OnPromptClickListener getPromptListener(DislikeDialog dialog) {
        return dialog.promptListener;
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_dislike_custom;
    }

    @Override
    public int[] getTTDislikeListViewIds() {
        // The returned id must match the list view looked up in onCreate, which casts it to
        // TTDislikeListView.
        return new int[]{R.id.lv_dislike_custom};
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before the findViewById lookups below so the views from the layout returned by
        // getLayoutId are available.
        super.onCreate(savedInstanceState);
        TTDislikeListView listView = findViewById(R.id.lv_dislike_custom);
        listView.setAdapter(new FilterAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the listener is told, and it is dismissed even
                // when no listener is set.
                dismiss();
                if (getFilterListener(DislikeDialog.this) != null) {
                    FilterWord filterWord;
                    try {
                        // If the cast or lookup throws, the listener still runs but receives null
                        // instead of a word.
                        filterWord = (FilterWord) parent.getAdapter().getItem(position);
                    } catch (Throwable e) {
                        filterWord = null;
                    }
                    getFilterListener(DislikeDialog.this).onFilterSelected(filterWord);
                }
            }
        });
        // The prompt row is made visible and wired up only when the dislike info carried a prompt;
        // otherwise the row is left as the layout defines it.
        if (personalizationPrompt != null) {
            TextView tvPrompt = findViewById(R.id.tv_personalize_prompt);
            tvPrompt.setVisibility(View.VISIBLE);
            tvPrompt.setText(personalizationPrompt.getName());
            tvPrompt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is notified first, then startPersonalizePromptActivity is
                    // called whether or not a listener exists.
                    if (getPromptListener(DislikeDialog.this) != null) {
                        getPromptListener(DislikeDialog.this).onPromptClick(personalizationPrompt);
                    }
                    startPersonalizePromptActivity();
                }
            });
        }
    }

    public void setFilterListener(OnFilterSelectedListener filterListener) {
        this.filterListener = filterListener;
    }

    public void setPromptListener(OnPromptClickListener promptListener) {
        this.promptListener = promptListener;
    }

    /**
     * Recursively replaces each word that has second options with its flattened options, dropping
     * the parent itself; for example [A, B{C, D{E}}, F] becomes [A, C, E, F]. A null list gives an
     * empty list.
     */
    public final List<FilterWord> flattenFilterWords(List<FilterWord> filterWords) {
        List<FilterWord> allWords = new ArrayList<>();
        if (filterWords != null) {
            for (FilterWord fw : filterWords) {
                if (fw.hasSecondOptions()) {
                    allWords.addAll(flattenFilterWords(fw.getOptions()));
                } else {
                    allWords.add(fw);
                }
            }
        }
        return allWords;
    }

    public interface OnPromptClickListener {
        void onPromptClick(PersonalizationPrompt prompt);
    }

    public interface OnFilterSelectedListener {
        void onFilterSelected(FilterWord filterWord);
    }

    public class FilterAdapter extends BaseAdapter {
        public int getCount() {
            if (filterWords == null) {
                return 0;
            }
            return filterWords.size();
        }

        public Object getItem(int position) {
            if (filterWords == null) {
                return null;
            }
            return filterWords.get(position);
        }

        public long getItemId(int position) {
            // The position doubles as the id, which stays consistent because filterWords is final
            // and not changed here.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            FilterWord word = (FilterWord) getItem(position);
            // A new TextView is built on every call and convertView is not reused.
            final TextView textView = new TextView(getContext());
            // TextView.setPadding takes pixels, so this spacing does not scale with screen
            // density.
            textView.setPadding(40, 40, 40, 40);
            textView.setTextColor(Color.BLACK);
            textView.setGravity(Gravity.CENTER);
            textView.setText(word.getName());

            notifyDataSetChanged();
            return textView;
        }
    }
}
