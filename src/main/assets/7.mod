Placeholder mod file 7: stands in for the morph pack of item 7.
