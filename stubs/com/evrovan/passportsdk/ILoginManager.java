// Stand-in for the maker's passport SDK (closed): a signed-in session; logout forgets its account.
package com.evrovan.passportsdk;

public interface ILoginManager {
    void logout();
}
