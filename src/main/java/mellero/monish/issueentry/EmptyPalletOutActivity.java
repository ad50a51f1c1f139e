package mellero.monish.issueentry;

/**
 * Screen for recording pallets going out to a supplier: the pallet-in screen and flow, under its
 * own title and with TrType "O".
 */
public class EmptyPalletOutActivity extends EmptyPalletInActivity {
    {
        lStrTitle = "Empty Pallet Out Entry";
        lStrTrType = "O";
    }
}
