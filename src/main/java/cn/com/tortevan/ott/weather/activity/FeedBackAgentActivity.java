/*
 * Feedback form whose text is added as a user reply to the feedback library's default conversation
 * and then synced. Both the send button and the back key start AboutActivity and finish this
 * screen, since About closed itself when it opened this one. init must run before setListener,
 * because the listener uses the text field and the conversation that init sets up.
 */
package cn.com.tortevan.ott.weather.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.tortevan.ott.weather.R;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import java.util.List;

/**
 * 信息反馈Activity
 */
public class FeedBackAgentActivity extends BaseActivity {
	private String tag = "TUIWeatherLibrary_FeedBackAgentActivity";

	// 反馈内容
	private EditText etFBSendContent = null;
	// 发送按纽
	private Button btnFBSend = null;
	// 对话框变量
	private Conversation mComversation = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 加载界面
		setContentView(R.layout.feed_back_act);

		// 初始化
		init();
		// 注册监听
		setListener();
	}

	/**
	 * 初始化
	 */
	private void init() {
		// The text field and the conversation must exist before setListener attaches the send
		// handler.
		etFBSendContent = (EditText) findViewById(R.id.etFBSendContent);
		btnFBSend = (Button) findViewById(R.id.btnFBSend);
		// 初始化对话框
		mComversation = new FeedbackAgent(this).getDefaultConversation();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reopens About because About finished itself on the way here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
			finish();
		}
		// The event still goes to the superclass for every key, back included.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 注册监听
	 */
	private void setListener() {
		btnFBSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = etFBSendContent.getText().toString();
				// The text is copied before the field is cleared, so clearing does not lose the
				// message.
				etFBSendContent.getEditableText().clear();
				// Empty input sends nothing, but the screen still returns to About below.
				if (!TextUtils.isEmpty(content)) {
					// 用户反馈
					mComversation.addUserReply(content);
					// Both sync callbacks are empty, so the sync result is not used and the
					// success toast appears as soon as the reply is added.
					mComversation.sync(new SyncListener() {
						@Override
						public void onSendUserReply(List<Reply> list) {
						}

						@Override
						public void onReceiveDevReply(List<Reply> list) {
						}
					});
					Toast toast = Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.feedback_success),
							Toast.LENGTH_SHORT);
					toast.show();
				}
				// Runs whether or not anything was sent.
				Intent intent = new Intent(FeedBackAgentActivity.this, AboutActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
}
