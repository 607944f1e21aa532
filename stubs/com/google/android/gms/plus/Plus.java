// Stand-in for Google+'s entry point: the Plus API and scope, the current person (the account
// signed in on the PlayGamesService stand-in) and revoking the account's access.
package com.google.android.gms.plus;

import com.google.android.gms.common.PlayGamesService;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

public final class Plus
{
	public static final class People
	{
		People()
		{
		}

		/** The signed-in person, or null when the client is not connected. */
		public Person getCurrentPerson(GoogleApiClient client)
		{
			if (!client.isConnected())
				return null;
			return new Person(PlayGamesService.accountId(), PlayGamesService.accountName());
		}
	}

	public static final class Account
	{
		Account()
		{
		}

		/** Signs the account out on the service and disconnects the client. */
		public void revokeAccessAndDisconnect(GoogleApiClient client)
		{
			PlayGamesService.signOut();
			client.disconnect();
		}
	}

	public static final Api API = new Api("Plus.API");
	public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
	public static final People PeopleApi = new People();
	public static final Account AccountApi = new Account();
}
