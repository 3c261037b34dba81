/*
 * Declares an empty marker interface for issue reader property types.
 */
package com.pelmefen.abiviewersdk.issue.datamanager.interfaces

interface IIssueReaderProperties
