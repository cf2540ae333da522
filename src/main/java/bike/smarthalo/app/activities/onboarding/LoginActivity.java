/*
 * Signs a user in. The login button hides the keyboard and hands the typed email and password to
 * the presenter. The presenter calls back to show or dismiss a loading dialog, shake or mark
 * invalid fields, report no data connection, or report success with the page to open next. On
 * success the activity routes to the main screen, the permissions screen or the age screen, then
 * finishes itself together with the activities below it that share its task affinity.
 */
package bike.smarthalo.app.activities.onboarding;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import bike.smarthalo.app.R;
import bike.smarthalo.app.activities.PermissionsActivity;
import bike.smarthalo.app.activities.UnderageActivity;
import bike.smarthalo.app.databinding.ActivityLoginBinding;
import bike.smarthalo.app.helpers.ActivityHelper;
import bike.smarthalo.app.helpers.SHDialogHelper;
import bike.smarthalo.app.helpers.SHRoutingHelper;
import bike.smarthalo.app.helpers.SHToolbarHelper;
import bike.smarthalo.app.presenters.LoginPresenter;
import bike.smarthalo.app.presenters.presenterContracts.LoginPresenterContract;

import java.util.List;

public class LoginActivity extends AppCompatActivity implements LoginPresenterContract.View {

    /**
     * Names the input fields the presenter can flag; ForgotPasswordActivity uses it too.
     */
    public enum FieldWithError {Email, Password}

    private LoginPresenterContract.Presenter presenter;
    private ActivityLoginBinding binding;
    /**
     * Holds the dialog from the latest showLoadingDialog call and stays null until then.
     */
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Use Data binding
        binding = DataBindingUtil.setContentView(this, R.layout.activity_login);
        // Title
        SHToolbarHelper.initToolbar(this, R.string.login_page_header);
        // Status bar
        ActivityHelper.initializeStatusBar(this);

        // Presenter initialization
        presenter = LoginPresenter.buildPresenter(this, this);

        binding.loginUserButton.setOnClickListener((View view) -> {
            // Hide keyboard
            ActivityHelper.hideKeyboard(this);
            // Login call
            presenter.validateUserAndLogin(
                    binding.emailEditText.getText().toString(),
                    binding.passwordEditText.getText().toString()
            );
        });
        binding.forgotPasswordTextview.setOnClickListener((View view) -> {
            // Open forgot password activity
            startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
        });

        // Focuses the email field and asks for the soft keyboard, so typing can start at once.
        showKeyboard();
    }

    @Override
    protected void onPause() {
        // Dismissed before pausing, so the dialog is not left showing when another screen takes
        // over after login.
        dismissLoadingDialog();
        super.onPause();
    }

    @Override
    public void showLoadingDialog() {
        // Each call replaces the stored reference, so dismissLoadingDialog reaches only the latest
        // dialog.
        loadingDialog = SHDialogHelper.showLoading(this, R.string.login_success, 10000);
    }

    @Override
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onNoData() {
        SHDialogHelper.showToast(R.string.no_data_connected, Toast.LENGTH_LONG, LoginActivity.this);
    }

    @Override
    public void onLoginSuccess(LoginPresenter.PageToShowOnLogin pageToShow) {
        ActivityHelper.hideKeyboard(this);

        switch (pageToShow) {
            case MainActivity: {
                SHRoutingHelper.launchMainActivity(LoginActivity.this);
                // Passing 0 for both animations switches screens without a transition.
                overridePendingTransition(0,0);
                break;
            }
            case Permissions: {
                PermissionsActivity.startPermissionsActivity(this, SHRoutingHelper.getMainActivityIntent(this));
                overridePendingTransition(0,0);
                break;
            }
            case AgeRequest: {
                startActivity(new Intent(LoginActivity.this, UnderageActivity.class));
                overridePendingTransition(R.anim.app_fade_in, R.anim.app_fade_out);
                break;
            }
        }
        // Runs after every case, so any successful login closes this screen and the activities
        // below it with the same affinity. Back then cannot return to the onboarding screens.
        LoginActivity.this.finishAffinity();
    }

    @Override
    public void shake(List<FieldWithError> fields) {
        Animation shakeAnim = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.shake);
        for (FieldWithError fwe : fields) {
            if  (fwe == FieldWithError.Email) {
                binding.emailEditText.startAnimation(shakeAnim);
            }
            // These are two separate checks, so a list with both fields shakes both using the same
            // animation object.
            if  (fwe == FieldWithError.Password) {
                binding.passwordEditText.startAnimation(shakeAnim);
            }
        }
    }

    @Override
    public void setError(LoginActivity.FieldWithError fieldWithError, String errorMsg) {
        // Any other value is ignored. Focus moves to the flagged field before its message is set.
        if  (fieldWithError == LoginActivity.FieldWithError.Email) {
            binding.emailEditText.requestFocus();
            binding.emailEditText.setError(errorMsg);
        } else if (fieldWithError == LoginActivity.FieldWithError.Password) {
            binding.passwordEditText.requestFocus();
            binding.passwordEditText.setError(errorMsg);
        }
    }

    private void showKeyboard() {
        binding.emailEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(binding.emailEditText, InputMethodManager.SHOW_IMPLICIT);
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

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
