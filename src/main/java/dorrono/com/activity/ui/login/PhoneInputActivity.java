/*
 * Collects a phone number, checks its format with CommonUtil.isPhoneNumber and posts it to the
 * server. On success it opens CodeActivity with the number under the "phone" key. On failure it
 * shows the server's message as a toast. A badly formatted number marks the field with an error
 * and sends nothing.
 */
package dorrono.com.activity.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import dorrono.com.activity.R;
import dorrono.com.activity.http.HttpClientApi;
import dorrono.com.activity.http.HttpResponseHandler;
import dorrono.com.activity.parser.BaseParser;
import dorrono.com.activity.ui.BaseActivity;
import dorrono.com.activity.util.ActivityUtil;
import dorrono.com.activity.util.ScreenUtil;
import dorrono.com.activity.util.CommonUtil;

public class PhoneInputActivity extends BaseActivity implements View.OnClickListener
{
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_input);
		// Passes this as the header's click listener; onClick handles banner_back.
		setHeader("填写手机号", null, this);
		
		findViewById(R.id.next).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		if(ScreenUtil.isFastClick()) return;
		switch(v.getId())
		{
            case R.id.banner_back:
                onBackPressed();
                break;
			case R.id.next:
			{
				EditText phoneEditText = (EditText) findViewById(R.id.phone);
				String string = phoneEditText.getText().toString();
				if(!CommonUtil.isPhoneNumber(string))
				{
					// Flags an error asking for an 11-digit number, focuses the field, and stays
					// on this screen.
					phoneEditText.setError("请输入11位手机号");
					phoneEditText.requestFocus();
					break;
				}
				checkPhone(string);
				break;
			}
		}
	}
	
	private void checkPhone(final String phone)
	{
		// Drops any earlier check still pending so only one runs.
		HttpClientApi.cancel(this);
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		// The URL is null: no phone-check path is named here.
		HttpClientApi.post(this, null, params, new BaseParser()
		{
			@Override
			public Object parseIType(JSONObject json) throws JSONException
			{
				// The parser returns null, so onSuccess ignores its argument and uses only the
				// captured phone.
				return null;
			}
		}, new HttpResponseHandler()
		{
			@Override
			public void onStart()
			{
				super.onStart();
				showWaitingDialog(null);
			}
			
			@Override
			public void onFinish()
			{
				super.onFinish();
				cancelWaitingDialog();
			}
			
			@Override
			public void onSuccess(Object content)
			{
				super.onSuccess(content);
				Bundle bundle = new Bundle();
				bundle.putString("phone", phone);
				ActivityUtil.next(PhoneInputActivity.this, CodeActivity.class, bundle, -1);
			}
			
			@Override
			public void onFailure(int statusCode, String responseString,
			                      boolean isServerError)
			{
				showToastMsg(responseString);
			}
		});
	}
}
