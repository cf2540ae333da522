/*
 * Lets a user request a password reset email. The send button passes the typed email to the
 * presenter, which answers through shake, onError or onForgotPasswordSuccess. Fields are named
 * with LoginActivity.FieldWithError, and only the email field exists on this screen.
 */
package bike.smarthalo.app.activities.onboarding;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import bike.smarthalo.app.R;
import bike.smarthalo.app.databinding.ActivityForgotPasswordBinding;
import bike.smarthalo.app.helpers.ActivityHelper;
import bike.smarthalo.app.helpers.SHToolbarHelper;
import bike.smarthalo.app.presenters.ForgotPasswordPresenter;
import bike.smarthalo.app.presenters.presenterContracts.ForgotPasswordPresenterContract;

import java.util.List;

public class ForgotPasswordActivity extends AppCompatActivity implements ForgotPasswordPresenterContract.View {

    private ForgotPasswordPresenterContract.Presenter presenter;
    private ActivityForgotPasswordBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = (ActivityForgotPasswordBinding) DataBindingUtil.setContentView(this, R.layout.activity_forgot_password);

        // Set up Status bar and toolbar
        ActivityHelper.initializeStatusBar(binding.getRoot(), ForgotPasswordActivity.this);
        SHToolbarHelper.initToolbar(this, R.string.forgot_password_page_header);

        // Built before the click listener is set, so the lambda always finds a presenter.
        presenter = ForgotPasswordPresenter.buildPresenter(this, this);
        binding.sendUserButton.setOnClickListener(
                (view) -> presenter.sendForgotPasswordEmail(binding.emailEditText.getText().toString())
        );
    }

    @Override
    public void shake(List<LoginActivity.FieldWithError> fields) {
        Animation shakeAnim = AnimationUtils.loadAnimation(ForgotPasswordActivity.this, R.anim.shake);
        // Only Email entries animate, and a Password entry in the list is ignored because this
        // screen has no password field. An empty list does nothing.
        for (LoginActivity.FieldWithError fwe : fields) {
            if  (fwe == LoginActivity.FieldWithError.Email) {
                binding.emailEditText.startAnimation(shakeAnim);
            }
        }
    }

    @Override
    public void onForgotPasswordSuccess() {
        ActivityHelper.hideKeyboard(ForgotPasswordActivity.this);
        Toast.makeText(this, R.string.forgot_password_email_sent, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError() {
        // Focus moves first so the error is shown on the focused email field.
        binding.emailEditText.requestFocus();
        binding.emailEditText.setError(getString(R.string.forgot_password_invalid_email));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Respond to the action bar's Up/Home button
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
