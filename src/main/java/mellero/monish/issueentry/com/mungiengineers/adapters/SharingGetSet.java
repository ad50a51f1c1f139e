package mellero.monish.issueentry.com.mungiengineers.adapters;

/**
 * Element type of IssueWithIndentActivity's feed list, which holds no rows.
 */
public class SharingGetSet {
}
