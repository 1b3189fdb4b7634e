// being written by messaging
