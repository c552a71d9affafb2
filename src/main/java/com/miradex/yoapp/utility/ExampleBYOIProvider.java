/*
 * Supplies fixed identity id and token strings to the AWS Cognito identity flow. refresh stores
 * both through update and returns the token, and getProviderName reports the package name as the
 * provider name.
 */
package com.miradex.yoapp.utility;

import com.amazonaws.auth.AWSAbstractCognitoIdentityProvider;

public class ExampleBYOIProvider extends AWSAbstractCognitoIdentityProvider {

    private final String identityId;
    private final String token;

    public ExampleBYOIProvider(String accountId, String identityPoolId) {
        super(accountId, identityPoolId);
        this.identityId = "YOUR_IDENTITY_ID";
        this.token = "YOUR_OPEN_ID_TOKEN";
    }

    @Override
    public String getProviderName() {
        return "com.miradex.yoapp";
    }

    @Override
    public String refresh() {
        this.update(identityId, token);
        return token;
    }

}
