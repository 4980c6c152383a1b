/*
 * Collects a signer's name, an optional email and a drawn signature and returns them to the
 * caller, or shows an existing signature read-only. init chooses the mode from an "asset" parcel
 * extra. Without it, submit is wired and the signature pad is shown. With it, the image is loaded
 * from attachmentPath and the saved name and email are filled in. On submit, the result Intent
 * carries JSON "metadata" with name and email, plus the signature as Base64 JPEG under
 * "bitmapString".
 */
package com.valrotix.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.valrotix.R;
import com.valrotix.models.ActionSheetAsset;
import com.valrotix.utils.StringUtil;
import com.valrotix.utils.image.ImageLoader;
import com.valrotix.widgets.KCompatEditText;

import java.io.ByteArrayOutputStream;

import ksk.marujolla.signaturepad.SignaturePad;

import org.json.JSONObject;
import org.parceler.Parcels;

public class SignatureActivity extends BaseActivity implements View.OnClickListener {

    private KCompatEditText mNameET;
    private Button submit;
    private KCompatEditText mEmailET;
    private ImageView imageView;
    private SignaturePad mSignaturePad;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_signature;
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void referenceViews() {
        mNameET = (KCompatEditText) findViewById(R.id.nameET);
        mEmailET = (KCompatEditText) findViewById(R.id.emailET);
        mSignaturePad = (SignaturePad) findViewById(R.id.signature_pad);
        imageView = (ImageView) findViewById(R.id.signature_image_view);
        submit = (Button) findViewById(R.id.submit);
        // The submit listener is not attached here; init attaches it only in capture mode, so in
        // view mode submit is also hidden.
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.submit:
                // A name is required; an empty one shows a toast and the activity stays open.
                if (StringUtil.isNotNullNorEmpty(mNameET.getText().toString())) {
                    Intent intent = new Intent();
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("name", mNameET.getText().toString());
                        // The email is optional, but if one is entered it must pass isValidEmail;
                        // otherwise a toast is shown and the method returns before any result is
                        // set.
                        if (StringUtil.isNotNullNorEmpty(mEmailET.getText().toString())) {
                            if (StringUtil.isValidEmail(mEmailET.getText().toString())) {
                                jsonObject.put("email", mEmailET.getText().toString());
                            } else {
                                Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.please_enter_a_valid_email), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        intent.putExtra("metadata", jsonObject.toString());
                        Bitmap bitmap = mSignaturePad.getSignature();
                        if (bitmap != null) {
                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            // Compressed as JPEG at quality 80 and encoded with NO_WRAP, giving a
                            // single-line Base64 string. When getSignature returns null, no
                            // "bitmapString" extra is added.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
                            intent.putExtra("bitmapString", Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.NO_WRAP));
                        }
                        setResult(RESULT_OK, intent);
                        finish();
                    } catch (Exception e) {
                        // A failure here leaves no result set and the activity open.
                        e.printStackTrace();
                    }
                } else
                    Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.please_enter_a_name), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void init() {
        ActionSheetAsset signatureObject = null;
        if (getIntent().getExtras() != null)
            signatureObject = Parcels.unwrap(getIntent().getExtras().getParcelable("asset"));
        if (signatureObject == null) {
            submit.setOnClickListener(this);
            imageView.setVisibility(View.GONE);
            mSignaturePad.setVisibility(View.VISIBLE);
        } else {
            // setComputedValues runs before attachmentPath and metaDataObject are read below.
            signatureObject.setComputedValues();
            imageView.setVisibility(View.VISIBLE);
            mSignaturePad.setVisibility(View.GONE);
            submit.setVisibility(View.GONE);
            ImageLoader.loadImageFromWebUrl(imageView, signatureObject.attachmentPath, "", false, null);
            if (signatureObject.metaDataObject != null)
                mNameET.setText(signatureObject.metaDataObject.name);
            mNameET.isInEditMode(false);
            if (signatureObject.metaDataObject != null)
                mEmailET.setText(signatureObject.metaDataObject.email);
            mEmailET.isInEditMode(false);
        }
    }
}
