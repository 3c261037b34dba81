package com.pelmefen.abiviewersdk.issue.download.service;

parcelable DescriptorTaskDescriptor;
