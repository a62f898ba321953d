package com.landanex.headline.mymedia.publish;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.landanex.headline.R;
import com.landanex.headline.bean.personalcenter.mymedia.MyMediaPublishStage;
import com.landanex.headline.callback.PlaybackCallback;
import com.landanex.headline.component.EmotionEditorView;
import com.landanex.headline.databinding.ItemMymediaModuleViewBinding;
import com.landanex.headline.utils.EmotionUtils;

import java.util.List;

/**
 * The stages of a long post, one row each: its number, a text box and a picture. The text typed
 * is kept in the stage; taps on the picture, the add-picture button and the delete button go to the
 * action listener with the stage's position.
 */
public class MediaPublishAdapter extends RecyclerView.Adapter<MediaPublishAdapter.MediaViewHolder> {

    private final Context context;
    private List<MyMediaPublishStage> stages;
    private EmotionEditorView emotionEditor;
    private PlaybackCallback actionListener;

    public MediaPublishAdapter(Context context, List<MyMediaPublishStage> stages) {
        this.context = context;
        this.stages = stages;
    }

    public void setEmotionEditor(EmotionEditorView emotionEditor) {
        this.emotionEditor = emotionEditor;
    }

    public void setActionListener(PlaybackCallback actionListener) {
        this.actionListener = actionListener;
    }

    public void setStages(List<MyMediaPublishStage> stages) {
        this.stages = stages;
        notifyDataSetChanged();
    }

    public void addStage(MyMediaPublishStage stage) {
        stages.add(stage);
        notifyDataSetChanged();
    }

    public void removeStage(int position) {
        if (position >= 0 && position < stages.size()) {
            stages.remove(position);
            notifyDataSetChanged();
        }
    }

    public void updatePath(String path, int position) {
        stages.get(position).setPath(path);
        notifyDataSetChanged();
    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_mymedia_module_view, parent, false);
        return new MediaViewHolder(ItemMymediaModuleViewBinding.bind(view, DataBindingUtil.getDefaultComponent()));
    }

    @Override
    public void onBindViewHolder(final MediaViewHolder holder, int position) {
        final MyMediaPublishStage stage = stages.get(position);
        final ItemMymediaModuleViewBinding binding = holder.getBinding();
        binding.numText.setText(String.valueOf(position + 1));

        // The watcher of the row's previous stage is dropped before the new text is set.
        if (holder.watcher != null) {
            binding.contentEdit.removeTextChangedListener(holder.watcher);
        }
        binding.contentEdit.setText(EmotionUtils.buildEmojiSpannable(context, stage.getContent() == null ? "" : stage.getContent()));
        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                stage.setContent(s.toString());
            }
        };
        binding.contentEdit.addTextChangedListener(holder.watcher);
        binding.contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && emotionEditor != null) {
                    emotionEditor.setEmotionEditText(binding.contentEdit);
                }
            }
        });

        final boolean hasImage = !TextUtils.isEmpty(stage.getPath());
        if (hasImage) {
            Glide.with(context).load(stage.getPath()).centerCrop().into(binding.addImage);
        } else {
            binding.addImage.setImageResource(R.drawable.add_img);
        }
        binding.addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener == null) {
                    return;
                }
                if (hasImage) {
                    actionListener.onImageClick(holder.getAdapterPosition());
                } else {
                    actionListener.onImageAddClick(holder.getAdapterPosition());
                }
            }
        });
        binding.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onDeleteStage(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return stages == null ? 0 : stages.size();
    }

    public static class MediaViewHolder extends RecyclerView.ViewHolder {
        private final ItemMymediaModuleViewBinding binding;
        TextWatcher watcher;

        MediaViewHolder(ItemMymediaModuleViewBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public ItemMymediaModuleViewBinding getBinding() {
            return binding;
        }
    }
}
