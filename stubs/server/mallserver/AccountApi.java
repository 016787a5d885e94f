package mallserver;

/** The replacement server's paths for users, SMS codes, sign-in (password, code, QQ, WeChat, one-tap), profile, avatar, messages, app switches (getDomain), update info. */
class AccountApi {

    AccountApi(MallServer server) {
    }
}
