// Stand-in for the Zendesk Messaging SDK's chat screen (zendesk.messaging, not served on Maven
// Central): a plain screen that lists the chat log of zendesk.chat.Chat and sends what the visitor
// types. builder().withEngines(...).show(context) opens it.
package zendesk.messaging;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import zendesk.chat.Chat;
import zendesk.chat.ChatLog;
import zendesk.chat.ChatProvider;
import zendesk.chat.ChatState;
import zendesk.chat.ObservationScope;
import zendesk.chat.Observer;
import zendesk.chat.Providers;

public class MessagingActivity extends Activity {

    private final ObservationScope scope = new ObservationScope();
    private TextView log;

    public static Builder builder() {
        return new Builder();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        ScrollView scroll = new ScrollView(this);
        log = new TextView(this);
        log.setText("Chat");
        scroll.addView(log);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        final EditText input = new EditText(this);
        input.setHint("Message");
        root.addView(input);
        Button send = new Button(this);
        send.setText("Send");
        root.addView(send);
        setContentView(root);

        final Providers providers = Chat.INSTANCE.providers();
        if (providers == null) {
            log.setText("Chat is not available");
            send.setEnabled(false);
            return;
        }
        final ChatProvider chat = providers.chatProvider();
        send.setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (!text.isEmpty()) {
                chat.sendMessage(text);
                input.setText("");
            }
        });
        chat.observeChatState(scope, new Observer<ChatState>() {
            @Override
            public void update(ChatState state) {
                StringBuilder text = new StringBuilder("Chat");
                for (ChatLog entry : state.getChatLogs()) {
                    if (entry instanceof ChatLog.Message) {
                        text.append('\n').append(entry.getDisplayName()).append(": ")
                                .append(((ChatLog.Message) entry).getMessage());
                    }
                }
                log.setText(text);
            }
        });
    }

    @Override
    protected void onDestroy() {
        scope.cancel();
        super.onDestroy();
    }

    public static final class Builder {
        private List<Object> engines;

        public Builder withEngines(Object... engines) {
            this.engines = Arrays.asList(engines);
            return this;
        }

        /**
         * show() starts the screen without handing over the engines kept by withEngines, so they
         * change nothing here and the screen always uses the chat provider of Chat.INSTANCE; the
         * Zendesk builder passes its engines to the messaging screen, which runs the conversation
         * through them.
         */
        public void show(Context context) {
            Intent intent = new Intent(context, MessagingActivity.class);
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
