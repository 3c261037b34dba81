/*
 * Plain holder for the single flag saying whether issues are ciphered.
 */
package com.pelmefen.abiviewersdk.issue.datamanager.config

class IssueDataManagerConfig (var issuesCiphered: Boolean)
